// Stand-in for Pangle's TTAdNative: loads full-screen, app-open and rewarded ads for a slot and reports through the listener.
package com.bytedance.sdk.openadsdk;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public class TTAdNative {
    static final int ERROR_NOT_INIT = 4001;
    static final int ERROR_NO_CODE_ID = 40006;
    private final Handler main = new Handler(Looper.getMainLooper());

    TTAdNative(Context context) {
    }

    public interface AppOpenAdListener {
        void onAppOpenAdLoaded(TTAppOpenAd ad);

        void onError(int code, String message);
    }

    public interface FullScreenVideoAdListener {
        void onError(int code, String message);

        void onFullScreenVideoAdLoad(TTFullScreenVideoAd ad);

        void onFullScreenVideoCached();
    }

    public interface RewardVideoAdListener {
        void onError(int code, String message);

        void onRewardVideoAdLoad(TTRewardVideoAd ad);

        void onRewardVideoCached();
    }

    /** Returns the reason a load cannot start, or null. */
    private static String refusal(AdSlot slot) {
        if (!TTAdSdk.isInitSuccess()) return "sdk not initialized";
        if (slot == null || slot.getCodeId() == null || slot.getCodeId().isEmpty()) return "code id is empty";
        return null;
    }

    private static int code() {
        return TTAdSdk.isInitSuccess() ? ERROR_NO_CODE_ID : ERROR_NOT_INIT;
    }

    public void loadFullScreenVideoAd(AdSlot slot, FullScreenVideoAdListener listener) {
        main.post(() -> {
            String refusal = refusal(slot);
            if (refusal != null) {
                listener.onError(code(), refusal);
                return;
            }
            // Loads succeed at once with a local ad whenever the SDK is initialised and the slot
            // has a code id; Pangle fetches ads from its servers.
            listener.onFullScreenVideoAdLoad(new TTFullScreenVideoAd(slot.getCodeId()));
            listener.onFullScreenVideoCached();
        });
    }

    /**
     * The timeout is never read here; Pangle uses it to end a slow load.
     */
    public void loadAppOpenAd(AdSlot slot, AppOpenAdListener listener, int timeoutMs) {
        main.post(() -> {
            String refusal = refusal(slot);
            if (refusal != null) {
                listener.onError(code(), refusal);
                return;
            }
            listener.onAppOpenAdLoaded(new TTAppOpenAd(slot.getCodeId()));
        });
    }

    public void loadRewardVideoAd(AdSlot slot, RewardVideoAdListener listener) {
        main.post(() -> {
            String refusal = refusal(slot);
            if (refusal != null) {
                listener.onError(code(), refusal);
                return;
            }
            listener.onRewardVideoAdLoad(new TTRewardVideoAd(slot.getCodeId()));
            listener.onRewardVideoCached();
        });
    }
}
