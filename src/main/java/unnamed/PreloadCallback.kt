/*
 * Single-method callback whose only result is an int uid.
 */
package unnamed

interface PreloadCallback {
    fun onResult(uid: Int)
}
