package unnamed;

import java.util.HashSet;

import org.json.JSONObject;

/**
 * Base class for tasks that carry a set of tags, a JSONObject payload and a timestamp.
 */
public abstract class PayloadEvent extends AsyncTaskBase {
    protected final HashSet<String> tags;
    protected final JSONObject payload;
    protected final long timestamp;

    public PayloadEvent(Listener listener, HashSet<String> tags, JSONObject payload, long timestamp) {
        super(listener);
        this.tags = new HashSet<>(tags);
        this.payload = payload;
        this.timestamp = timestamp;
    }
}
