package unnamed;

import android.content.Context;
import android.content.pm.PackageManager;

/** The app's own package data. */
public final class AppInfo {
    private static AppInfo instance;
    private final String version;

    private AppInfo(Context context) {
        String name = "";
        try {
            name = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException ignored) {
        }
        version = name == null ? "" : name;
    }

    public static synchronized AppInfo getInstance(Context context) {
        if (instance == null) {
            instance = new AppInfo(context.getApplicationContext());
        }
        return instance;
    }

    /** The version name. */
    public String getVersion() {
        return version;
    }
}
