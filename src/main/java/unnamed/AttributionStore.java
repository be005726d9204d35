/*
 * Saves and reads one attribution string in a private SharedPreferences file; load returns null
 * when nothing was saved.
 */
package unnamed;

import android.content.Context;

/** Keeps the last attribution text the attribution SDK reported. */
public final class AttributionStore {
    private static final String PREFS_NAME = "attribution_store";
    private static final String KEY_ATTRIBUTION = "attribution";

    private AttributionStore() {
    }

    public static void save(Context context, String attribution) {
        // apply updates the in-memory preferences at once and writes to disk in the background, so
        // a load right after a save sees the new value.
        context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE).edit()
                .putString(KEY_ATTRIBUTION, attribution).apply();
    }

    public static String load(Context context) {
        return context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE).getString(KEY_ATTRIBUTION, null);
    }
}
