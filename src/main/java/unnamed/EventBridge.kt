/*
 * Implements EventSink by forwarding each post, remove and keyed post call unchanged to the
 * matching LogUtil method.
 */
package unnamed

class EventBridge : EventSink {
    override fun post(eventName: String, value: Any?) = LogUtil.postEvent(eventName, value)

    override fun remove(eventName: String) = LogUtil.removeEvent(eventName)

    override fun postWithKeys(eventName: String, ebKey1: Any, ebKey2: Any) =
        LogUtil.postEventWithKeys(eventName, ebKey1, ebKey2)
}
