/*
 * Gives access to Firebase Remote Config and Analytics and tracks ad revenue events; init takes
 * the Context used to set them up.
 */
package unnamed;

import android.content.Context;

import com.google.firebase.analytics.FirebaseAnalytics;
import com.google.firebase.remoteconfig.FirebaseRemoteConfig;

/** Firebase remote config and ad revenue tracking (FirebaseManager). */
public interface AnalyticsProvider {
    FirebaseRemoteConfig getRemoteConfig();

    void track(AdRevenueEvent event);

    FirebaseAnalytics getAnalytics();

    void init(Context context);
}
