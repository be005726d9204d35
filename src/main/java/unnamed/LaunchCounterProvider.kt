package unnamed

/**
 * Hands out a new LaunchCounter.
 */
internal object LaunchCounterProvider : () -> LaunchCounter {
    override fun invoke(): LaunchCounter {
        return LaunchCounter()
    }
}
