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
        "Task[" + kotlinx.coroutines.Ba2Y8i.Ko1o(runnable) + '@' + kotlinx.coroutines.Ba2Y8i.d58k(runnable) + ", " + submissionTime + ", " + dispatcher + ']'
}
