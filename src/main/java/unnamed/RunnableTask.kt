package unnamed

import kotlin.jvm.JvmField

/**
 * Delayed task that runs the given block and always notifies its context when done.
 */
@Suppress("LeakingThis")
class RunnableTask(
    @JvmField val runnable: Runnable,
    submissionTime: Long,
    dispatcher: PositionHolder
) : DelayedTask(submissionTime, dispatcher) {
    override fun run() {
        try {
            runnable.run()
        } finally {
            dispatcher.clear()
        }
    }

    override fun toString(): String =
        "Task[" + runnable.javaClass.simpleName + '@' + Integer.toHexString(System.identityHashCode(runnable)) + ", " + delayMillis + ", " + dispatcher + ']'
}
