/*
 * A fluent wrapper over AdEvent: each add call returns the same builder so parameters chain, and
 * send or submit reports the event. The extension below adds long values to a TimedEvent the same
 * way.
 */
package unnamed

/** An analytics event made by AdManager; send() hands it to the event tracker. */
class EventBuilder(eventId: Int, eventName: String) : AdEvent<EventBuilder>(eventId, eventName) {
    fun addParam(key: String, value: Any?): EventBuilder = putInternal(key, value)

    fun addParams(params: Map<String, Any?>): EventBuilder = putAll(params)

    /**
     * send and submit make the same report() call.
     */
    fun send() = report()

    fun submit() = report()
}

/** A long parameter of a timed event (AdManager.withName(..).putLong(key, value)). */
fun TimedEvent.putLong(key: String, value: Long): TimedEvent = putNumber(key, value)
