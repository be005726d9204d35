package unnamed

abstract class Clock {
    abstract val timeMillis: Long
}
