/*
 * Persists the daily and pending ad revenue, plus the time of the last daily reset, in a
 * preference store. The constructor loads the reset time, seeding it on first run and zeroing the
 * stored daily revenue once more than 24 hours have passed. It then reads both revenue values.
 * Values are saved as floats, so doubles lose precision on each save.
 */
package unnamed;

import android.content.Context;

import com.bytedance.sdk.openadsdk.core.cache.StringFog;

public class RevenueStore {
    long lastResetTime;
    double pendingRevenue;
    double dailyRevenue;
    private Context context;
    PrefsStore prefs;
    public static void logDebug(String tag, String message) {
        SdkInitializer.logger.debug(message, tag);
    }
    public static void logInfo(String tag, String message) {
        SdkInitializer.logger.info(message, tag);
    }

    public RevenueStore(Context context) {
        this.context = context;

        prefs = PrefsStoreProvider.getOrCreate(context, StringFog.decrypt(""));
        lastResetTime = prefs.getLong(StringFog.decrypt(""));
        long currentTime = System.currentTimeMillis();
        // A stored reset time of 0 is treated as a first run.
        if (lastResetTime == 0) {
            lastResetTime = currentTime;
            prefs.putLong(StringFog.decrypt(""), lastResetTime);
        } else {
            // Math.abs also triggers a reset when the clock was moved back by more than a day.
            long resetDeltaTime = Math.abs(currentTime - lastResetTime);
            if (resetDeltaTime > 24 * 60 * 60 * 1000L) {
                lastResetTime = currentTime;
                prefs.putLong(StringFog.decrypt(""), lastResetTime);
                setDailyRevenue(0);
                logInfo(StringFog.decrypt(""), StringFog.decrypt(""));
            }
        }
        // The read happens after any reset, so a reset loads a daily revenue of 0.
        dailyRevenue = prefs.getFloat(StringFog.decrypt(""));
        pendingRevenue = prefs.getFloat(StringFog.decrypt(""));
        logInfo(StringFog.decrypt(""), String.format(StringFog.decrypt(""), dailyRevenue, pendingRevenue));
    }

    public void setPendingRevenue(double value) {
        prefs.putFloat(StringFog.decrypt(""), (float)value);
    }

    public void setDailyRevenue(double value) {
        prefs.putFloat(StringFog.decrypt(""), (float)value);
    }
}
