/*
 * Runs submitted Runnables on a ThreadPoolExecutor whose threads are named after schedulerName
 * plus a rising counter, such as name-worker-1 and then name-worker-2. dispatch first wraps the
 * block as a task and appends it to the shared TaskQueue. It then submits a worker job that polls
 * whatever task is at the head of that queue. So each job runs the oldest waiting task when it
 * starts, not necessarily the task queued alongside it. execute is the plain Executor entry point
 * and always uses the default context.
 */
package unnamed

import java.util.concurrent.Executor
import java.util.concurrent.LinkedBlockingQueue
import java.util.concurrent.ThreadFactory
import java.util.concurrent.ThreadPoolExecutor
import java.util.concurrent.TimeUnit
import java.util.concurrent.atomic.AtomicInteger

/**
 * Worker pool behind SchedulerDispatcher: tasks wait in one TaskQueue (first in, first out) and
 * [corePoolSize]..[maxPoolSize] named workers take them; idle extra workers end after [idleWorkerKeepAliveNs].
 */
class TaskScheduler(
    corePoolSize: Int,
    maxPoolSize: Int,
    idleWorkerKeepAliveNs: Long,
    private val schedulerName: String
) : Executor {
    private val globalQueue = TaskQueue()
    private val workerCount = AtomicInteger()
    private val workers = ThreadPoolExecutor(
        corePoolSize, maxPoolSize, idleWorkerKeepAliveNs, TimeUnit.NANOSECONDS, LinkedBlockingQueue(),
        ThreadFactory { r -> Thread(r, schedulerName + "-worker-" + workerCount.incrementAndGet()) }
    )

    override fun execute(command: Runnable) = dispatch(command)

    fun dispatch(block: Runnable, taskContext: TaskContext = TaskContexts.DEFAULT, tailDispatch: Boolean = false) {
        // A ScheduledTask goes in as it is and keeps its own context; any other Runnable is
        // wrapped with the current nano time and taskContext.
        val task = block as? ScheduledTask ?: RunnableTask(block, NanoTimeSource.nanoTime, taskContext)
        globalQueue.add(task)
        // There is one poll for each add, so the queue normally holds a task here; the safe call
        // skips the run if it is empty.
        workers.execute { globalQueue.poll()?.run() }
    }
}
