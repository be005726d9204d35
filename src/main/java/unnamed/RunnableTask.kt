package unnamed

import kotlin.jvm.JvmField

/**
 * Scheduled task that runs the given block and always notifies its context when done.
 */
@Suppress("LeakingThis")
class RunnableTask(
    @JvmField val runnable: Runnable,
    submissionTime: Long,
    taskContext: TaskContext
) : ScheduledTask(submissionTime, taskContext) {
    override fun run() {
        try {
            runnable.run()
        } finally {
            taskContext.afterTask()
        }
    }

    override fun toString(): String =
        "Task[" + runnable.javaClass.simpleName + '@' + Integer.toHexString(System.identityHashCode(runnable)) + ", " + submissionTime + ", " + taskContext + ']'
}
