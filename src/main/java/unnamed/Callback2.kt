package unnamed

interface Callback2 {
    fun onResult(uid: Int)
}
