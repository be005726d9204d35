/*
 * The contract a scheduled task carries: an integer mode and an afterTask hook.
 */
package unnamed

interface TaskContext {
    fun getTaskMode(): Int
    fun afterTask()
}
