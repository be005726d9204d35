/*
 * Lazily creates one instance holding the app's version name, read once through PackageUtils;
 * later calls return the same value without reading it again.
 */
package unnamed;

import android.content.Context;

/** The app's own package data. */
public final class AppInfo {
    private static AppInfo instance;
    private final String version;

    private AppInfo(Context context) {
        version = PackageUtils.getVersionName(context, context.getPackageName());
    }

    public static synchronized AppInfo getInstance(Context context) {
        if (instance == null) {
            // The application context is used, so the singleton holds no Activity.
            instance = new AppInfo(context.getApplicationContext());
        }
        return instance;
    }

    /** The version name. */
    public String getVersion() {
        return version;
    }
}
