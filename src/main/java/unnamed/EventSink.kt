/*
 * A contract for posting named events, withdrawing them by name, and posting with two extra keys.
 */
package unnamed

/** Analytics events of the app's own parts (registered at start; EventBridge forwards them). */
interface EventSink {
    fun post(eventName: String, value: Any?)

    fun remove(eventName: String)

    fun postWithKeys(eventName: String, ebKey1: Any, ebKey2: Any)
}
