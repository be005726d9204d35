/*
 * TaskContext that returns a task mode fixed at construction; afterTask does nothing.
 */
package unnamed

class FixedTaskMode(private val taskMode: Int) : TaskContext {

    override fun getTaskMode(): Int {
        return taskMode
    }

    override fun afterTask() {

    }
}
