/*
 * Builds one analytics event as a set of key/value parameters and hands it to the tracker. The
 * constructor seeds a ParamsBuilder with the event name and id. Every put method funnels into
 * putInternal, which rejects keys matching a reserved pattern while validation is on. toJson
 * serializes the collected params, report passes the event to AdManager's event tracker, and
 * shouldSend decides from the debug flag and sample rates whether it goes out. Chaining methods
 * return this cast to E, so calls keep the subclass type.
 */
package unnamed;

import java.util.Date;
import java.util.Iterator;
import java.util.Map;
import java.util.Random;
import java.util.regex.Pattern;

import okhttp3.internal.connection.StringFog;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * E names the concrete subclass; the chaining methods cast this to E unchecked, so a subclass
 * should declare itself as E.
 */
public abstract class AdEvent<E extends AdEvent> {
    public static final String KEY_PRIMARY = StringFog.decrypt("");
    public static final String KEY_SECONDARY = StringFog.decrypt("");
    private static Random random = new Random();
    /**
     * Checked with matches(), so a key is rejected only when the whole key fits the pattern, not
     * when it merely contains a match.
     */
    private static final Pattern RESERVED_KEY_PATTERN = Pattern.compile(
            StringFog.decrypt(""),
            Pattern.UNICODE_CASE);
    private ParamsBuilder params;
    private float randomSampleRate = 0;
    private float hashSampleRate = 0;
    private boolean debug = false;
    private boolean validateKeys = true;
    private int eventId;
    private String eventName;

    public AdEvent(int eventId, String eventName) {
        this.params = new ParamsBuilder();
        this.eventName = eventName;
        this.eventId = eventId;

        // Written straight into params, so the event name and id bypass the reserved-key check in
        // putInternal.
        params.put(StringFog.decrypt(""), this.eventName);
        params.put(StringFog.decrypt(""), this.eventId);
    }

    public E putString(String value) {
        putInternal(KEY_SECONDARY, value);
        return (E) this;
    }

    public int getEventId() {
        return eventId;
    }

    public String getEventName() {
        return eventName;
    }

    public E put(String key, String value) {
        putInternal(key, value);
        return (E) this;
    }

    public E putNumber(String key, Number value) {
        putInternal(key, value);
        return (E) this;
    }

    public E putDate(String key, Date value) {
        putInternal(key, value);
        return (E) this;
    }

    public E putDate(Date value) {
        putInternal(KEY_SECONDARY, value);
        return (E) this;
    }

    public E putNumber(Number value) {
        putInternal(KEY_SECONDARY, value);
        return (E) this;
    }

    public E putBoolean(Boolean value) {
        putInternal(KEY_SECONDARY, value);
        return (E) this;
    }

    /**
     * Non-string keys are stored under their toString(); a null key throws NullPointerException
     * when toString is called on it.
     */
    public E putAll(Map map) {
        for (Object key : map.keySet()) {
            Object value = map.get(key);
            putInternal(key.toString(), value);
        }
        return (E) this;
    }

    @SuppressWarnings("unchecked")
    public E putAllJson(JSONObject json) {
        // A JSONException stops the loop after printing its stack trace; keys copied before it
        // stay in params and the event is still returned.
        Iterator<String> iterator = json.keys();
        try {
            while (iterator.hasNext()) {
                String key = iterator.next();
                putInternal(key, json.get(key));
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return (E) this;
    }

    public E putPrimaryString(String value) {
        putInternal(KEY_PRIMARY, value);
        return (E) this;
    }

    public E putPrimaryNumber(Number value) {
        putInternal(KEY_PRIMARY, value);
        return (E) this;
    }

    public E putPrimaryDate(Date value) {
        putInternal(KEY_PRIMARY, value);
        return (E) this;
    }

    public E putPrimaryBoolean(Boolean value) {
        putInternal(KEY_PRIMARY, value);
        return (E) this;
    }

    public E skipValidation() {
        this.validateKeys = false;
        return (E) this;
    }

    public E disableValidation() {
        return skipValidation();
    }

    public boolean matches(int eventId, String eventName) {
        return this.eventId == eventId && this.eventName.equals(eventName);
    }

    public boolean isNamed(String eventName) {
        return this.eventName.equals(eventName);
    }

    public ParamsBuilder getParams() {
        return this.params;
    }

    public boolean isDebug() {
        return debug;
    }

    public E setDebug(boolean debug) {
        this.debug = debug;
        return (E) this;
    }

    @SuppressWarnings("unchecked")
    public E putInternal(String key, Object value) {
        // With validation on, a reserved key is logged as an error together with the key and its
        // value is dropped; once skipValidation runs, nothing in this class turns the check back
        // on.
        if (this.validateKeys && RESERVED_KEY_PATTERN.matcher(key).matches()) {
            SdkLog.error(AdManager.TAG, StringFog.decrypt("") + key);
        } else {
            getParams().put(key, value);
        }
        return (E) this;
    }

    public JSONObject toJson() {
        return getParams().toJson();
    }

    /**
     * Debug events are never sent. A nonzero hashSampleRate takes precedence over
     * randomSampleRate, and with both at 0 the event is sent.
     */
    final boolean shouldSend() {
        if (isDebug())
            return false;
        if (this.hashSampleRate != 0) {
            if (hashSampleRate == 0)
                return true;
            if (hashSampleRate == 1)
                return false;
            int sample = AdManager.getInstance().getCore().getDeviceProfile().getSamplingHash();
            // Reduces the device's sampling hash to a remainder below 100 (a negative hash gives a
            // negative remainder, which never passes); with rate 0.25, hash 137 gives 37, and 37 >
            // 25 so the event is sent, the same answer for every event on that device.
            sample = sample % 100;
            return sample > hashSampleRate * 100;
        } else if (randomSampleRate != 0) {
            if (randomSampleRate == 0)
                return true;
            if (randomSampleRate == 1)
                return false;
            // A fresh draw in 1..100 for each event; with rate 0.25 the draws 26..100 pass, so
            // about 75% of events are sent and the rate is the share dropped.
            float sample = random.nextInt(100) + 1;
            return sample > randomSampleRate * 100;
        }
        return true;
    }

    protected final void report() {
        AdManager.getInstance().getCore().getEventTracker().track(this);
    }

}
