/*
 * Failure is reported as a message plus a string code rather than as an exception.
 */
package unnamed

/** Result of a server config sync. */
interface OperationCallback {
    fun onSuccess()

    fun onFailed(msg: String, code: String)
}
