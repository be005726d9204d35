/*
 * Wraps one SharedPreferences file. The constructor picks either the app's default preferences or
 * a private named file, and opens a single Editor on it. Every getter reads straight from the
 * preferences, and every setter writes through that one shared Editor. Setters without a commit
 * flag, remove and clear call commit() at once. The three-argument setters with commit false leave
 * the change staged in the Editor until a later commit() flushes it together with any other
 * pending edits.
 */
package unnamed;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Build;
import android.preference.PreferenceManager;
import android.text.TextUtils;

import okhttp3.internal.connection.StringFog;

/*
 * Wrapper around a SharedPreferences file.
 */
public class PrefsStore {
    /**
     * Fixed once in the constructor. Reads always come from here, so a value staged in editor but
     * not yet committed is not visible to any getter.
     */
    private SharedPreferences prefs = null;
    /**
     * One Editor is reused by every put, remove and clear, so staged changes from separate calls
     * pile up and the next commit() flushes all of them together.
     */
    private SharedPreferences.Editor editor = null;

    @SuppressWarnings("deprecation")
    /**
     * Opens the default preferences or the named preferences file.
     *
     * @param context  the context
     * @param prefName the preferences name
     */
    public PrefsStore(Context context, String prefName) {
        // A name equal to the decrypted constant selects the app-wide default preferences; any
        // other name opens a private file under that name.
        if(TextUtils.equals(prefName, StringFog.decrypt(""))) {
            prefs = PreferenceManager.getDefaultSharedPreferences(context);
        } else {
            prefs = context.getSharedPreferences(prefName, Context.MODE_PRIVATE);
        }
        editor = prefs.edit();
    }

    /**
     * The default store, as {@link PrefsStoreProvider#getDefault} gives it.
     */
    public static PrefsStore getInstance(Context context) {
        return PrefsStoreProvider.getDefault(context);
    }

    public int getInt(String key) {
        // A missing key gives 0. A key stored under a non-int type makes SharedPreferences throw
        // ClassCastException, and the same holds for the other typed getters.
        return getInt(key, 0);
    }

    public long getLong(String key) {
        return getLong(key, 0L);
    }

    public float getFloat(String key) {
        return getFloat(key, 0f);
    }

    public float getFloat(String key, float defaultValue) {
        return prefs.getFloat(key, defaultValue);
    }

    /**
     * Null rather than a caller default marks an absent key, so callers can tell a missing key
     * from stored text.
     */
    public String getStringOrNull(String key) {
        return prefs.getString(key, null);
    }

    public void putFloat(String key, float value) {
        editor.putFloat(key, value);
        commit();
    }

    public void clear() {
        editor.clear();
        commit();
    }

    /**
     * Gets boolean.
     *
     * @param key          the key
     * @param defaultValue the default value
     * @return the boolean
     */
    public boolean getBoolean(String key, boolean defaultValue) {
        return prefs.getBoolean(key, defaultValue);
    }

    /**
     * Gets long.
     *
     * @param key          the key
     * @param defaultValue the default value
     * @return the long
     */
    public long getLong(String key, long defaultValue) {
        return prefs.getLong(key, defaultValue);
    }

    /**
     * Gets int.
     *
     * @param key          the key
     * @param defaultValue the default value
     * @return the int
     */
    public int getInt(String key, int defaultValue) {
        return prefs.getInt(key, defaultValue);
    }

    /**
     * Get string string.
     *
     * @param key          the key
     * @param defaultValue the default value
     * @return the string
     */
    public String getString(String key, String defaultValue) {
        return prefs.getString(key, defaultValue);
    }

    /**
     * Put boolean.
     *
     * @param key   the key
     * @param value the value
     */
    public void putBoolean(String key, boolean value) {
        // Commits at once. Use the three-argument form with commit false to stage several writes
        // and flush them with one commit().
        putBoolean(key, value, true);
    }

    /**
     * Put boolean.
     *
     * @param key    the key
     * @param value  the value
     * @param commit the commit
     */
    public void putBoolean(String key, boolean value, boolean commit) {
        editor.putBoolean(key, value);
        // With commit false the value sits only in the shared Editor, so getters keep returning
        // the old value until some later commit() runs.
        if (commit) {
            commit();
        }
    }

    /**
     * Put string.
     *
     * @param key   the key
     * @param value the value
     */
    public void putString(String key, String value) {
        putString(key, value, true);
    }

    /**
     * Put string.
     *
     * @param key    the key
     * @param value  the value
     * @param commit the commit
     */
    public void putString(String key, String value, boolean commit) {
        editor.putString(key, value);
        if (commit) {
            commit();
        }
    }

    /**
     * Put long.
     *
     * @param key   the key
     * @param value the value
     */
    public void putLong(String key, long value) {
        putLong(key, value, true);
    }

    /**
     * Put long.
     *
     * @param key    the key
     * @param value  the value
     * @param commit the commit
     */
    public void putLong(String key, long value, boolean commit) {
        editor.putLong(key, value);
        if (commit) {
            commit();
        }
    }

    /**
     * Put int.
     *
     * @param key   the key
     * @param value the value
     */
    public void putInt(String key, int value) {
        putInt(key, value, true);
    }

    /**
     * Put int.
     *
     * @param key    the key
     * @param value  the value
     * @param commit the commit
     */
    public void putInt(String key, int value, boolean commit) {
        editor.putInt(key, value);
        if (commit) {
            commit();
        }
    }

    /**
     * Remove.
     *
     * @param key the key
     */
    public void remove(String key) {
        // Removal is committed at once, together with anything earlier uncommitted puts left
        // staged in the same Editor.
        editor.remove(key);
        commit();
    }

    /**
     * Contains boolean.
     *
     * @param key the key
     * @return the boolean
     */
    public boolean contains(String key) {
        return prefs.contains(key);
    }

    /**
     * Commit boolean.
     *
     * @return always true
     */
    public boolean commit() {
        // On API 9 and up apply() updates the in-memory map immediately and writes the file in the
        // background without reporting success. The commit() branch only runs on older releases,
        // and its result is discarded too, so this method always returns true.
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.GINGERBREAD) {
            editor.apply();
        } else {
            editor.commit();
        }
        return true;
    }
}
