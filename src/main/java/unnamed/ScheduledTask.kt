/*
 * Runnable base class carrying a mutable submission time and TaskContext. The no-arg constructor
 * uses 0 and TaskContexts.DEFAULT.
 */
package unnamed

import kotlin.jvm.JvmField

abstract class ScheduledTask(
    @JvmField var submissionTime: Long,
    @JvmField var taskContext: TaskContext
) : Runnable {

    constructor() : this(0, TaskContexts.DEFAULT)
}
