/*
 * Describes what report code can read about the app and the device: version name and code, days
 * since install and since the last update, whether the app was updated, and a ParamsBuilder of
 * parameters. TAG is a shared log tag computed once, when the interface is initialised.
 */
package unnamed;

import okhttp3.internal.connection.StringFog;

/**
 * The app and device values the reports send.
 */
public interface AppProfile {
    String TAG = StringFog.decrypt("");

    /**
     * Returns the app's version name.
     *
     * @return The app's version name.
     */
    String getVersionName();

    /**
     * Returns the days since the app was last updated.
     *
     * @return The days since the last update.
     */
    int getDaysSinceUpdate();

    /**
     * Returns the parameters of the app and the device.
     *
     * @return The parameters of the app and the device.
     */
    ParamsBuilder getParams();

    /**
     * Returns the days since the app was installed.
     *
     * @return the days since the install.
     */
    int getDaysSinceInstall();

    /**
     * Returns the app's version code.
     *
     * @return the app's version code.
     */
    int getVersionCode();

    /**
     * Indicates whether the app has been updated since it was first installed.
     */
    boolean isUpdated();
}
