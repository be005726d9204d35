/*
 * Supplies the Context, two SharedPreferences handles, the app profile and the event store to code
 * that reports app data.
 */
package unnamed;

import android.content.Context;
import android.content.SharedPreferences;

/** What the reporting parts (DeviceInfoReporter, UpdateScheduler) take from the analytics core. */
public interface AppHost {
    Context getContext();

    SharedPreferences getPrefs();

    SharedPreferences getPreferences();

    AppProfile getProfile();

    EventStore getEventStore();
}
