package unnamed

interface PositionHolder {
    fun getPosition(): Int
    fun clear()
}
