/*
 * Abstract source of a nanosecond time reading that each subclass supplies.
 */
package unnamed

abstract class Clock {
    abstract val nanoTime: Long
}
