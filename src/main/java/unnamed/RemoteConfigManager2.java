package unnamed;

import android.content.Context;

import androidx.annotation.NonNull;

import com.bytedance.sdk.openadsdk.core.cache.StringFog;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.google.firebase.fD6R9oR;

public class RemoteConfigManager2 implements AnalyticsProvider, OnCompleteListener {

    private Context context;

    com.google.firebase.remoteconfig.rh9 remoteConfig = com.google.firebase.remoteconfig.rh9.N5TgFL3();
    public static final String TAG = StringFog.decrypt("");

    RevenueTracker helper;

    FirebaseAnalytics analytics;
    boolean initialized = false;


    private static AnalyticsProvider instance;

    private void fetchConfig() {
        if (initialized) {
            return;
        }

        com.google.firebase.remoteconfig.UgE1 remoteConfigSettings = new com.google.firebase.remoteconfig.UgE1.d58k()
                .ZET2j16v();

        remoteConfig.vGm45(remoteConfigSettings);
        remoteConfig.d58k().addOnCompleteListener(this);
    }

    public static AnalyticsProvider getInstance() {
        if (instance == null) {
            synchronized (RemoteConfigManager2.class) {
                if (instance == null) {
                    instance = new RemoteConfigManager2();
                }
            }
        }

        return instance;



    }

    @Override
    public com.google.firebase.remoteconfig.rh9 getRemoteConfig() {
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

        fD6R9oR.cd(this.context);
        analytics = FirebaseAnalytics.getInstance(this.context);
        helper = new RevenueTracker(this.context);
    }

    @Override
    public void onComplete(@NonNull Task task) {
        if (task.isSuccessful()) {
            RevenueStore.logInfo(TAG, StringFog.decrypt(""));
            remoteConfig.ZET2j16v();
            initialized = true;
        } else {
            RevenueStore.logDebug(TAG,
                    StringFog.decrypt("")+ task.getException().getMessage());
            initialized = false;
        }
    }
}
