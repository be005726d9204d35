// Stand-in for Mintegral's MBNewInterstitialHandler: loads an interstitial for a unit and shows it once.
package com.mbridge.msdk.newinterstitial.out;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.mbridge.msdk.out.MBridgeIds;
import com.mbridge.msdk.out.MBridgeSDK;
import com.mbridge.msdk.out.RewardInfo;

public class MBNewInterstitialHandler {
    private final MBridgeIds ids;
    private final Handler main = new Handler(Looper.getMainLooper());
    private NewInterstitialListener listener;
    private boolean ready;

    public MBNewInterstitialHandler(Context context, String placementId, String unitId) {
        ids = new MBridgeIds(placementId, unitId);
    }

    public void setInterstitialVideoListener(NewInterstitialListener listener) {
        this.listener = listener;
    }

    public void load() {
        main.post(() -> {
            if (listener == null) return;
            boolean init = MBridgeSDK.isInitialized();
            if (!init || ids.getUnitId() == null || ids.getUnitId().isEmpty()) {
                listener.onResourceLoadFail(ids, init ? "unit id is empty" : "sdk not initialized");
                return;
            }
            listener.onLoadCampaignSuccess(ids);
            ready = true;
            listener.onResourceLoadSuccess(ids);
        });
    }

    public boolean isReady() {
        return ready;
    }

    public void show() {
        if (listener == null) return;
        if (!ready) {
            listener.onShowFail(ids, "no ad ready");
            return;
        }
        ready = false;
        listener.onAdShow(ids);
        // Nothing is played: completion and close follow at once with a complete view, where
        // Mintegral shows the interstitial full screen until the user closes it.
        main.post(() -> {
            listener.onVideoComplete(ids);
            listener.onAdClose(ids, new RewardInfo(true));
        });
    }
}
