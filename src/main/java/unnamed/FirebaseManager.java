/*
 * Lazily created singleton that sets up Firebase; init must run first with a Context to create the
 * remote config, analytics and revenue tracker objects. Until a fetch succeeds, each
 * getRemoteConfig call starts a new remote config fetch with this object as the completion
 * listener. The callback activates the fetched values and sets the initialized flag that stops
 * further fetches. Revenue events are forwarded to the tracker.
 */
package unnamed;

import android.content.Context;

import androidx.annotation.NonNull;

import com.bytedance.sdk.openadsdk.core.cache.StringFog;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.google.firebase.FirebaseApp;
import com.google.firebase.remoteconfig.FirebaseRemoteConfig;
import com.google.firebase.remoteconfig.FirebaseRemoteConfigSettings;

public class FirebaseManager implements AnalyticsProvider, OnCompleteListener {

    private Context context;

    FirebaseRemoteConfig remoteConfig;
    public static final String TAG = StringFog.decrypt("");

    RevenueTracker helper;

    FirebaseAnalytics analytics;
    /**
     * Set to true only by a successful fetch; while it is false, every getRemoteConfig call starts
     * another fetch.
     */
    boolean initialized = false;


    /**
     * Declared volatile so the double-checked locking in getInstance publishes a fully constructed
     * object to other threads.
     */
    private static volatile AnalyticsProvider instance;

    /**
     * Uses default settings; if init has not run, remoteConfig is null and this throws
     * NullPointerException.
     */
    private void fetchConfig() {
        if (initialized) {
            return;
        }

        FirebaseRemoteConfigSettings remoteConfigSettings = new FirebaseRemoteConfigSettings.Builder()
                .build();

        remoteConfig.setConfigSettingsAsync(remoteConfigSettings);
        remoteConfig.fetch().addOnCompleteListener(this);
    }

    public static AnalyticsProvider getInstance() {
        // The unsynchronized check keeps later calls lock-free, and the second check inside the
        // lock stops two threads from both creating an instance.
        if (instance == null) {
            synchronized (FirebaseManager.class) {
                if (instance == null) {
                    instance = new FirebaseManager();
                }
            }
        }

        return instance;



    }

    @Override
    public FirebaseRemoteConfig getRemoteConfig() {
        // The fetch completes asynchronously, so the returned config may still hold earlier
        // activated or default values.
        fetchConfig();
        return remoteConfig;
    }

    @Override
    public void track(AdRevenueEvent event) {
        helper.trackRevenue(event);
    }

    @Override
    public FirebaseAnalytics getAnalytics() {
        return analytics;
    }

    @Override
    public void init(Context context) {
        this.context = context;

        FirebaseApp.initializeApp(this.context);
        remoteConfig = FirebaseRemoteConfig.getInstance();
        analytics = FirebaseAnalytics.getInstance(this.context);
        helper = new RevenueTracker(this.context);
    }

    @Override
    public void onComplete(@NonNull Task task) {
        if (task.isSuccessful()) {
            RevenueStore.logInfo(TAG, StringFog.decrypt(""));
            // Activating makes the fetched values the ones the config returns. Without this step
            // the fetch would have no visible effect.
            remoteConfig.activate();
            initialized = true;
        } else {
            RevenueStore.logDebug(TAG,
                    StringFog.decrypt("")+ task.getException().getMessage());
            initialized = false;
        }
    }
}
