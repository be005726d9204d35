// Stand-in for BIGO Ads' BigoAdSdk: initialise once with an app id, tell the SDK version.
package sg.bigo.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import sg.bigo.ads.api.AdConfig;

public final class BigoAdSdk {
    private static volatile boolean initialized;

    public interface InitListener {
        void onInitialized();
    }

    public static boolean isInitialized() {
        return initialized;
    }

    /** The SDK reports only success; it stays uninitialised (no call back) without an app id. */
    public static void initialize(Context context, AdConfig config, InitListener listener) {
        if (context == null || config == null || config.getAppId() == null || config.getAppId().isEmpty()) return;
        new Handler(Looper.getMainLooper()).post(() -> {
            initialized = true;
            if (listener != null) listener.onInitialized();
        });
    }

    /**
     * A fixed text here, where BIGO Ads returns its real version.
     */
    public static String getSDKVersion() {
        return "stand-in";
    }
}
