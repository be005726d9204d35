package unnamed

internal object NanoTimeSource : Clock() {
    override val timeMillis: Long
        get() = System.nanoTime()
}
