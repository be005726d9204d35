/*
 * Loads JSON configuration from app resources and assets, caching each parsed object in one static
 * map. The key is the raw resource id, the resource name or the asset file name. loadConfig tries
 * the cache by id, the cache by name, the raw resource, a raw resource found by name, and finally
 * an asset; the first non-null result wins. getVersion, getId and getStringValue read single
 * fields of the default config and keep them in static fields once a nonzero or non-empty value is
 * seen. Parsing falls back to decoding the text when it is not plain JSON.
 */
package unnamed;

import android.content.Context;
import android.text.TextUtils;

import androidx.annotation.Nullable;

import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;

import com.quiz.trivia.answer.R;
import okhttp3.internal.connection.StringFog;

import org.json.JSONException;
import org.json.JSONObject;

public class JsonConfigLoader {
    private static String cachedString = "";
    /**
     * Zero or empty means not yet found, so a config lacking a field is re-read on every call.
     */
    private static int cachedVersion = 0;

    private static int cachedId = 0;
    private static final String idKey = StringFog.decrypt("");

    private static final String idFieldKey = StringFog.decrypt("");
    private static final String stringKey = StringFog.decrypt("");
    private static final String suffix = StringFog.decrypt("");

    /**
     * Entries are only added, never removed, and failed loads are never stored.
     */
    private static HashMap<String, JSONObject> cache = new HashMap<>(20);

    private static JSONObject loadDefault(Context context) {
        // The default config is a fixed raw resource plus a string resource holding its name.
        return loadConfig(context, R.raw.abc_mmc, R.string.abc_mmc);
    }

    public static int getVersion(Context context) {
        if (cachedVersion != 0) {
            return cachedVersion;
        }
        JSONObject config = loadDefault(context);
        // optInt returns 0 for a missing key, which matches the not-cached marker.
        int version = config != null ? config.optInt(idKey) : 0;
        if (version != 0) {
            cachedVersion = version;
        }
        return version;
    }

    @Nullable
    public static JSONObject loadFromAssets(Context context, String fileName) {
        JSONObject cached = cache.get(fileName);
        if (cached != null) {
            return cached;
        }
        JSONObject loaded = null;
        try {
            // Only a successful parse is cached; an open or read failure returns null, so a later
            // call retries.
            loaded = parseStream(context.getAssets().open(fileName));
            if (loaded != null) {
                cache.put(fileName, loaded);
            }
            return loaded;
        } catch (Exception e) {
            return null;
        }
    }

    public static int getId(Context context) {
        if (cachedId != 0) {
            return cachedId;
        }
        JSONObject config = loadDefault(context);
        int id = config != null ? config.optInt(idFieldKey) : 0;
        if (id != 0) {
            cachedId = id;
        }
        return id;
    }

    public static JSONObject getDefaultConfig(Context context) {
        return loadDefault(context);
    }

    public static String getStringValue(Context context) {
        if (!TextUtils.isEmpty(cachedString)) {
            return cachedString;
        }
        JSONObject config = loadDefault(context);
        // An empty value is stored, but it still counts as unset on the next call.
        String value = config != null ? config.optString(stringKey, "") : "";
        if (TextUtils.isEmpty(cachedString)) {
            cachedString = value;
        }
        return value;
    }

    // Parses the stream as JSON; if that fails, the text is decoded first and parsed again.
    private static synchronized JSONObject parseStream(InputStream inputStream) {
        JSONObject json = null;
        // Java monitors are reentrant, so this block on the class lock, already held by the static
        // synchronized method, does not block.
        synchronized (JsonConfigLoader.class) {
            try {
                String text = StreamUtils.readStream(inputStream, "");
                // Empty text returns null, so callers do not cache it.
                if (TextUtils.isEmpty(text)) {
                    return null;
                }
                try {
                    json = new JSONObject(text);
                } catch (JSONException notJson) {
                    try {
                        json = new JSONObject(ConfigDecoder.decode(text));
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        return json;
    }

    public static synchronized JSONObject loadConfig(Context context, int rawId, int nameId) {
        synchronized (JsonConfigLoader.class) {
            // Checks both cache keys before any resource is read.
            JSONObject cached = cache.get(String.valueOf(rawId));
            if (cached != null) {
                return cached;
            }
            String name = context.getResources().getString(nameId);
            if (!TextUtils.isEmpty(name)) {
                JSONObject cachedByName = cache.get(name);
                if (cachedByName != null) {
                    return cachedByName;
                }
            }
            JSONObject fromRaw = loadRaw(context, rawId);
            if (fromRaw != null) {
                return fromRaw;
            }
            JSONObject byName = loadByName(context, name);
            if (byName != null) {
                return byName;
            }
            // The asset fallback uses the same name as a file name; a missing asset yields null.
            JSONObject fromAssets = loadFromAssets(context, name);
            if (fromAssets != null) {
                return fromAssets;
            }
            return null;
        }
    }

    @Nullable
    public static JSONObject loadByName(Context context, String name) {
        // The name is tried as is, then with the suffix appended.
        int resourceId = ResourceLookup.getIdentifier(context, name, 10);
        if (resourceId == 0) {
            StringBuilder sb = new StringBuilder();
            sb.append(name);
            sb.append(suffix);
            name = sb.toString();
            resourceId = ResourceLookup.getIdentifier(context, sb.toString(), 10);
            if (resourceId == 0) {
                return null;
            }
        }
        JSONObject json = loadRaw(context, resourceId);
        if (json != null) {
            // Cached under the name that resolved, which is the suffixed form when the bare name
            // was not found.
            cache.put(name, json);
        }
        return json;
    }

    @Nullable
    public static JSONObject loadRaw(Context context, int rawId) {
        // Zero is Android's invalid resource id, so the lookup stops here.
        if (rawId == 0) {
            return null;
        }
        String key = String.valueOf(rawId);
        JSONObject cached = cache.get(key);
        if (cached != null) {
            return cached;
        }
        try {
            JSONObject json = parseStream(context.getResources().openRawResource(rawId));
            if (json != null) {
                cache.put(key, json);
            }
            return json;
        } catch (Exception e) {
            return null;
        }
    }
}
