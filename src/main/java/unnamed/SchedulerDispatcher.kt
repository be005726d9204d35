/*
 * A coroutine dispatcher backed by one TaskScheduler, created from the constructor's pool sizes,
 * keep-alive time and name. Both coroutine dispatches and explicit dispatchTask calls go to that
 * scheduler. Only dispatchTask passes a task context and tail flag.
 */
package unnamed

import kotlinx.coroutines.CoroutineDispatcher
import kotlin.coroutines.CoroutineContext

/**
 * 调度分发器
 */
open class SchedulerDispatcher(
    private val corePoolSize: Int,
    private val maxPoolSize: Int,
    private val idleWorkerKeepAliveNs: Long,
    private val schedulerName: String
) : CoroutineDispatcher() {
    
    /**
     * Runs during construction after the constructor properties are set, so createScheduler
     * already sees their values.
     */
    private var scheduler: TaskScheduler = createScheduler()
    
    /**
     * 创建调度器
     */
    private fun createScheduler(): TaskScheduler {
        return TaskScheduler(corePoolSize, maxPoolSize, idleWorkerKeepAliveNs, schedulerName)
    }
    
    /**
     * 分发任务
     */
    fun dispatchTask(task: Runnable, taskContext: TaskContext, tailDispatch: Boolean) {
        scheduler.dispatch(task, taskContext, tailDispatch)
    }
    
    /**
     * 分发任务（其余参数取默认值）
     */
    override fun dispatch(context: CoroutineContext, block: Runnable) {
        // The coroutine context argument is not used.
        scheduler.dispatch(block)
    }
}
