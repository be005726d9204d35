/*
 * Pairs a context string with a BidMachine analytics Event, and exposes the event's timestamp,
 * name, dimensions and measures by calling through to the Event on every read.
 */
package unnamed;

import io.bidmachine.analytics.entity.Event;

import org.json.JSONObject;

/** An analytics event as EventStore keeps it and AnalyticsRequest sends it, under the config's context. */
public final class StoredEvent {
    private final String context;
    private final Event event;

    public StoredEvent(String context, Event event) {
        this.context = context;
        this.event = event;
    }

    public String getContext() {
        return context;
    }

    public long getTimestamp() {
        return event.getTimestamp();
    }

    public String getName() {
        return event.getName();
    }

    public JSONObject getDimensions() {
        return event.getDimensions();
    }

    public JSONObject getMeasures() {
        return event.getMeasures();
    }
}
