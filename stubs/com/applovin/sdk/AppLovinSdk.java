// Stand-in for AppLovin's AppLovinSdk: one instance, initialised once with an SDK key.
package com.applovin.sdk;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public final class AppLovinSdk {
    private static AppLovinSdk instance;
    private volatile boolean initialized;

    public interface SdkInitializationListener {
        void onSdkInitialized();
    }

    private AppLovinSdk() {
    }

    public static synchronized AppLovinSdk getInstance(Context context) {
        if (instance == null) instance = new AppLovinSdk();
        return instance;
    }

    public boolean isInitialized() {
        return initialized;
    }

    public void initializeSdk(String sdkKey, SdkInitializationListener listener) {
        if (sdkKey == null || sdkKey.isEmpty()) throw new IllegalArgumentException("sdk key is empty");
        new Handler(Looper.getMainLooper()).post(() -> {
            // Initialisation always succeeds here on the main looper; the real SDK contacts its
            // server first.
            initialized = true;
            if (listener != null) listener.onSdkInitialized();
        });
    }
}
