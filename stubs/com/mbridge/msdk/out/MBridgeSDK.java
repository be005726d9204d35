// Stand-in for Mintegral's MBridgeSDK: builds the id map and initialises with it.
package com.mbridge.msdk.out;

import android.app.Application;
import android.os.Handler;
import android.os.Looper;

import java.util.HashMap;
import java.util.Map;

public class MBridgeSDK {
    static final String KEY_APP_ID = "appId";
    static final String KEY_APP_KEY = "appKey";
    private static volatile boolean initialized;

    public static boolean isInitialized() {
        return initialized;
    }

    public Map<String, String> getMBConfigurationMap(String appId, String appKey) {
        Map<String, String> map = new HashMap<>();
        map.put(KEY_APP_ID, appId);
        map.put(KEY_APP_KEY, appKey);
        return map;
    }

    /**
     * Here success depends only on a non-null application and a non-empty id and key, while the
     * real SDK also does its own network setup.
     */
    public void init(Map<String, String> config, Application application, SDKInitStatusListener listener) {
        new Handler(Looper.getMainLooper()).post(() -> {
            String appId = config == null ? null : config.get(KEY_APP_ID);
            String appKey = config == null ? null : config.get(KEY_APP_KEY);
            if (application == null || appId == null || appId.isEmpty() || appKey == null || appKey.isEmpty()) {
                listener.onInitFail("app id or app key is empty");
                return;
            }
            initialized = true;
            listener.onInitSuccess();
        });
    }
}
