package unnamed

class FixedTaskMode(private val taskMode: Int) : PositionHolder {

    override fun getPosition(): Int {
        return taskMode
    }

    override fun clear() {

    }
}
