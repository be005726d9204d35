/*
 * Lazily created singleton storing, per concatenated oid and ad unit key, the time of the last
 * markTime call.
 */
package unnamed

class InstantTimer {
    companion object {
        @get:JvmName("lazyInstance")
        val instance: InstantTimer by lazy(LazyThreadSafetyMode.SYNCHRONIZED) { InstantTimer() }

        fun getInstance(): InstantTimer = instance
    }

    private val lastTimes = mutableMapOf<String, Long>()

    fun elapsedSince(adUnitId: String, oid: String): Long {
        // An unmarked key falls back to 0, so the result is the current epoch time in
        // milliseconds.
        return System.currentTimeMillis() - (lastTimes[oid + adUnitId] ?: 0L)
    }

    fun markTime(
        adUnitId: String,
        oid: String
    ) {
        lastTimes[oid + adUnitId] = System.currentTimeMillis()
    }
}
