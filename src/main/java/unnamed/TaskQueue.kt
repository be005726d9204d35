package unnamed

import kotlinx.coroutines.internal.vGm45

/**
 * 任务队列
 */
class TaskQueue : vGm45<DelayedTask>(false)
