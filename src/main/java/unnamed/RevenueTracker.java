/*
 * Adds remote-configured daily thresholds to the revenue store. Up to five positive doubles from
 * Firebase Remote Config become named thresholds, which are shared with ThresholdRegistry.
 * trackRevenue reports each ad revenue event, rolls the daily total over after 24 hours, and
 * reports every threshold the day's total crosses. It also accumulates pending revenue until it
 * reaches 0.01, then reports it and zeroes it. Both totals are saved after every event.
 */
package unnamed;

import android.content.Context;

import com.bytedance.sdk.openadsdk.core.cache.StringFog;
import com.google.firebase.remoteconfig.FirebaseRemoteConfig;

import java.util.HashMap;
import java.util.Map;

public class RevenueTracker extends RevenueStore {

    Map<String, Double> thresholds = new HashMap<>();

    public RevenueTracker(Context context) {
        super(context);

        loadThresholds();
    }

    private void loadThresholds() {
        FirebaseRemoteConfig firebaseRemoteConfig = FirebaseManager.getInstance().getRemoteConfig();
        double firstThreshold = firebaseRemoteConfig.getDouble(StringFog.decrypt(""));
        double secondThreshold = firebaseRemoteConfig.getDouble(StringFog.decrypt(""));
        double thirdThreshold = firebaseRemoteConfig.getDouble(StringFog.decrypt(""));
        double fourthThreshold = firebaseRemoteConfig.getDouble(StringFog.decrypt(""));
        double fifthThreshold = firebaseRemoteConfig.getDouble(StringFog.decrypt(""));

        // Values of 0 or less, including Remote Config's 0 default for missing doubles, are
        // skipped.
        if (firstThreshold > 0) {
            thresholds.put(StringFog.decrypt(""), firstThreshold);
        }
        if (secondThreshold > 0) {
            thresholds.put(StringFog.decrypt(""), secondThreshold);
        }
        if (thirdThreshold > 0) {
            thresholds.put(StringFog.decrypt(""), thirdThreshold);
        }
        if (fourthThreshold > 0) {
            thresholds.put(StringFog.decrypt(""), fourthThreshold);
        }
        if (fifthThreshold > 0) {
            thresholds.put(StringFog.decrypt(""), fifthThreshold);
        }

        logInfo(StringFog.decrypt(""), StringFog.decrypt("") + thresholds);
        ThresholdRegistry.setThresholds(thresholds);
    }

    public void trackRevenue(AdRevenueEvent adRevenueEvent) {
        // An empty map means no positive threshold was found, so the thresholds are reloaded on
        // every event until one appears.
        if (thresholds.size() == 0) {
            loadThresholds();
        }

        SdkInitializer.logger.log(String.format(StringFog.decrypt(""), adRevenueEvent.toString()), StringFog.decrypt(""));

        RevenueReporter.reportRevenue(adRevenueEvent);
        RevenueReporter.reportAdValue(adRevenueEvent);

        long currentTime = System.currentTimeMillis();
        // Rolls the day over for an app that runs past the 24-hour mark; the zeroed total is saved
        // by setDailyRevenue below.
        if (Math.abs(currentTime - lastResetTime) > 24 * 60 * 60 * 1000L) {
            lastResetTime = currentTime;
            prefs.putLong(StringFog.decrypt(""), lastResetTime);
            dailyRevenue = 0;
        }

        double newDailyRevenue = dailyRevenue + adRevenueEvent.revenue;
        logInfo(StringFog.decrypt(""), String.format(StringFog.decrypt(""), adRevenueEvent.revenue, dailyRevenue, newDailyRevenue));

        for (Map.Entry<String, Double> entry : thresholds.entrySet()) {
            final double threshold = entry.getValue();
            // A threshold fires only on the event that crosses it. With a daily total of 0.8,
            // revenue of 0.3 and a threshold of 1.0, 0.8 < 1.0 and 1.1 >= 1.0, so it is reported
            // once. Later events start at 1.1 and skip it.
            if (dailyRevenue < threshold && newDailyRevenue >= threshold) {
                RevenueReporter.reportThresholdReached(entry.getKey(), threshold, adRevenueEvent.currency);
                logInfo(StringFog.decrypt(""), String.format(StringFog.decrypt(""), threshold, entry.getKey()));
            }
        }

        dailyRevenue = newDailyRevenue;
        setDailyRevenue(dailyRevenue);

        pendingRevenue += adRevenueEvent.revenue;
        // For example, pending revenue of 0.004 followed by 0.007 reaches 0.011 on the second
        // event, which is reported and reset to 0.
        if (pendingRevenue >= 0.01) {
            RevenueReporter.reportAccumulatedRevenue(pendingRevenue, adRevenueEvent.currency);
            logInfo(StringFog.decrypt(""), String.format(StringFog.decrypt(""), pendingRevenue, StringFog.decrypt("")));
            pendingRevenue = 0;
        } else {
            logInfo(StringFog.decrypt(""), String.format(StringFog.decrypt(""), pendingRevenue));
        }
        // Saved whether or not it was reported, so any amount below 0.01 carries over to the next
        // event.
        setPendingRevenue(pendingRevenue);
    }
}
