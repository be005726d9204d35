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
    private static int cachedVersion = 0;

    private static int cachedId = 0;
    private static final String idKey = StringFog.decrypt("");

    private static final String idFieldKey = StringFog.decrypt("");
    private static final String stringKey = StringFog.decrypt("");
    private static final String suffix = StringFog.decrypt("");

    private static HashMap<String, JSONObject> cache = new HashMap<>(20);

    private static JSONObject loadDefault(Context context) {
        return loadConfig(context, R.raw.abc_mmc, R.string.abc_mmc);
    }

    public static int getVersion(Context context) {
        int i = cachedVersion;
        if (i != 0) {
            return i;
        }
        JSONObject loadDefault = loadDefault(context);
        int optInt = loadDefault != null ? loadDefault.optInt(idKey) : 0;
        if (optInt != 0) {
            cachedVersion = optInt;
        }
        return optInt;
    }

    @Nullable
    public static JSONObject loadFromAssets(Context context, String str) {
        JSONObject jSONObject = cache.get(str);
        if (jSONObject != null) {
            return jSONObject;
        }
        JSONObject jSONObject2 = null;
        try {
            jSONObject2 = parseStream(context.getAssets().open(str));
            if (jSONObject2 != null) {
                cache.put(str, jSONObject2);
            }
            return jSONObject2;
        } catch (Exception unused) {
            return null;
        }
    }

    public static int getId(Context context) {
        int i = cachedId;
        if (i != 0) {
            return i;
        }
        JSONObject loadDefault = loadDefault(context);
        int optInt = loadDefault != null ? loadDefault.optInt(idFieldKey) : 0;
        if (optInt != 0) {
            cachedId = optInt;
        }
        return optInt;
    }

    public static JSONObject getDefaultConfig(Context context) {
        return loadDefault(context);
    }

    public static String getStringValue(Context context) {
        String str = cachedString;
        if (!TextUtils.isEmpty(str)) {
            return str;
        }
        JSONObject loadDefault = loadDefault(context);
        String optString = loadDefault != null ? loadDefault.optString(stringKey, "") : "";
        if (TextUtils.isEmpty(cachedString)) {
            cachedString = optString;
        }
        return optString;
    }

    // Parses the stream as JSON; if that fails, the text is decoded first and parsed again.
    private static synchronized JSONObject parseStream(InputStream inputStream) {
        JSONObject jSONObject = null;
        synchronized (JsonConfigLoader.class) {
            try {
                String readStream = StreamUtils.readStream(inputStream, "");
                if (TextUtils.isEmpty(readStream)) {
                    return null;
                }
                try {
                    jSONObject = new JSONObject(readStream);
                } catch (JSONException unused) {
                    try {
                        jSONObject = new JSONObject(ConfigDecoder.decode(readStream));
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            } catch (IOException e2) {
                e2.printStackTrace();
            }
        }
        return jSONObject;
    }

    public static synchronized JSONObject loadConfig(Context context, int i, int i2) {
        synchronized (JsonConfigLoader.class) {
            JSONObject jSONObject = cache.get(String.valueOf(i));
            if (jSONObject != null) {
                return jSONObject;
            }
            String string = context.getResources().getString(i2);
            if (!TextUtils.isEmpty(string)) {
                JSONObject jSONObject2 = cache.get(string);
                if (jSONObject2 != null) {
                    return jSONObject2;
                }
            }
            JSONObject loadRaw = loadRaw(context, i);
            if (loadRaw != null) {
                return loadRaw;
            }
            JSONObject loadByName = loadByName(context, string);
            if (loadByName != null) {
                return loadByName;
            }
            JSONObject loadFromAssets = loadFromAssets(context, string);
            if (loadFromAssets != null) {
                return loadFromAssets;
            }
            return null;
        }
    }

    @Nullable
    public static JSONObject loadByName(Context context, String str) {
        int resourceId = ResourceLookup.getIdentifier(context, str, 10);
        if (resourceId == 0) {
            String str2 = suffix;
            StringBuilder sb = new StringBuilder();
            sb.append(str);
            sb.append(str2);
            str = sb.toString();
            resourceId = ResourceLookup.getIdentifier(context, sb.toString(), 10);
            if (resourceId == 0) {
                return null;
            }
        }
        JSONObject loadRaw = loadRaw(context, resourceId);
        if (loadRaw != null) {
            cache.put(str, loadRaw);
        }
        return loadRaw;
    }

    @Nullable
    public static JSONObject loadRaw(Context context, int i) {
        JSONObject jSONObject = null;
        if (i == 0) {
            return null;
        }
        String valueOf = String.valueOf(i);
        JSONObject jSONObject2 = cache.get(valueOf);
        if (jSONObject2 != null) {
            return jSONObject2;
        }
        try {
            JSONObject parseStream = parseStream(context.getResources().openRawResource(i));
            if (parseStream != null) {
                cache.put(valueOf, parseStream);
            }
            return parseStream;
        } catch (Exception unused) {
            return jSONObject;
        }
    }
}
