/*
 * Collects named values in insertion order and replays them into a ParamSink, choosing the sink
 * method by each value's runtime type. toJson and toString use a JSON-backed sink.
 */
package unnamed;

import java.util.Date;
import java.util.LinkedHashMap;
import java.util.Map;

import org.json.JSONObject;

/** The named values of an event or request, written out as JSON through a ParamSink. */
public class ParamsBuilder {

    public interface ParamSink {
        void putBoolean(String k, Boolean v);

        void putString(String k, String v);

        void putNumber(String k, Number v);

        void putDate(String k, Date v);
    }

    /**
     * Insertion order is kept; putting an existing key replaces its value but keeps the key's
     * first position.
     */
    private final Map<String, Object> values = new LinkedHashMap<>();

    public ParamsBuilder put(String key, Object value) {
        // A null value is stored here but is skipped when the values are written out.
        values.put(key, value);
        return this;
    }

    public ParamsBuilder addInt(String key, int value) {
        return put(key, value);
    }

    public ParamsBuilder addString(String key, String value) {
        return put(key, value);
    }

    public JSONObject toJson() {
        JSONObject json = new JSONObject();
        writeTo(new JsonParamSink(this, json));
        return json;
    }

    public void writeTo(ParamSink sink) {
        // The checks run Boolean, then Number, then Date, then anything else through toString. So
        // put("n", 3) calls putNumber, put("f", true) calls putBoolean, any other object reaches
        // putString as its toString, and a null value writes nothing.
        for (Map.Entry<String, Object> e : values.entrySet()) {
            Object v = e.getValue();
            if (v instanceof Boolean) {
                sink.putBoolean(e.getKey(), (Boolean) v);
            } else if (v instanceof Number) {
                sink.putNumber(e.getKey(), (Number) v);
            } else if (v instanceof Date) {
                sink.putDate(e.getKey(), (Date) v);
            } else if (v != null) {
                sink.putString(e.getKey(), v.toString());
            }
        }
    }

    @Override
    public String toString() {
        return toJson().toString();
    }
}
