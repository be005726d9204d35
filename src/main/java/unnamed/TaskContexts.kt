/*
 * Holds the shared default context, a FixedTaskMode built with mode 0; @JvmField exposes it to
 * Java as a plain static field.
 */
package unnamed

/** Task contexts for the scheduler copy: DEFAULT is the plain (non-blocking) one. */
object TaskContexts {
    @JvmField
    val DEFAULT: TaskContext = FixedTaskMode(0)
}
