package unnamed

import java.util.concurrent.ConcurrentLinkedQueue

/**
 * 任务队列
 */
class TaskQueue : ConcurrentLinkedQueue<ScheduledTask>()
