/*
 * Clock backed by System.nanoTime, a monotonic value for measuring elapsed time.
 */
package unnamed

internal object NanoTimeSource : Clock() {
    override val nanoTime: Long
        get() = System.nanoTime()
}
