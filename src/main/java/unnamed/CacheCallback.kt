/*
 * A single-method listener: onTick receives the remaining lifetime in milliseconds.
 */
package unnamed

/** Told the config's remaining lifetime after each sync. */
interface CacheCallback {
    fun onTick(remainingMs: Long)
}
