package unnamed

/** Task contexts for the scheduler copy: DEFAULT is the plain (non-blocking) one. */
object PostConfig {
    @JvmField
    val DEFAULT: PositionHolder = FixedTaskMode(0)
}
