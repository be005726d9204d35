/*
 * Hands out one PrefsStore per preference name and creates the map and each store on first
 * request. getDefault uses a fixed name, and later calls with the same name return the cached
 * store.
 */
package unnamed;

import android.content.Context;

import java.util.HashMap;

import okhttp3.internal.connection.StringFog;

public class PrefsStoreProvider {
    // One store per name, created on first request.
    private static HashMap<String, PrefsStore> instances;

    public static final String DEFAULT_NAME = StringFog.decrypt("");

    public static PrefsStore getDefault(Context context) {
        return getOrCreate(context, DEFAULT_NAME);
    }

    public static PrefsStore getOrCreate(Context context, String prefName) {
        if (instances == null) {
            instances = new HashMap<>();
        }

        if (instances.containsKey(prefName)) {
            return instances.get(prefName);
        } else {
            // Building the store with the application context keeps the cached store from holding
            // on to a passed Activity.
            PrefsStore newInstance = new PrefsStore(context.getApplicationContext(), prefName);
            instances.put(prefName, newInstance);
            return newInstance;
        }
    }
}
