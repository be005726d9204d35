// Stand-in for BidMachine's io.bidmachine.analytics.entity.Event (one analytics event: name, time, dimensions, measures).
package io.bidmachine.analytics.entity;

import org.json.JSONObject;

public class Event {
    private final String name;
    private final long timestamp;
    private final JSONObject dimensions;
    private final JSONObject measures;

    public Event(String name, long timestamp, JSONObject dimensions, JSONObject measures) {
        this.name = name;
        this.timestamp = timestamp;
        this.dimensions = dimensions;
        this.measures = measures;
    }

    public String getName() {
        return name;
    }

    public long getTimestamp() {
        return timestamp;
    }

    public JSONObject getDimensions() {
        return dimensions;
    }

    public JSONObject getMeasures() {
        return measures;
    }
}
