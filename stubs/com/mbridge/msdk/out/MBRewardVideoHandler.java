// Stand-in for Mintegral's MBRewardVideoHandler: loads a rewarded video for a unit and shows it once.
package com.mbridge.msdk.out;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public class MBRewardVideoHandler {
    private final MBridgeIds ids;
    private final Handler main = new Handler(Looper.getMainLooper());
    private RewardVideoListener listener;
    private boolean ready;

    public MBRewardVideoHandler(Context context, String placementId, String unitId) {
        ids = new MBridgeIds(placementId, unitId);
    }

    public void setRewardVideoListener(RewardVideoListener listener) {
        this.listener = listener;
    }

    public void load() {
        main.post(() -> {
            if (listener == null) return;
            if (!MBridgeSDK.isInitialized() || ids.getUnitId() == null || ids.getUnitId().isEmpty()) {
                listener.onVideoLoadFail(ids, MBridgeSDK.isInitialized() ? "unit id is empty" : "sdk not initialized");
                return;
            }
            listener.onLoadSuccess(ids);
            ready = true;
            listener.onVideoLoadSuccess(ids);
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
        // Nothing is played: completion, end card and close follow at once, always with a complete
        // view, where Mintegral plays the video until the user closes it.
        main.post(() -> {
            listener.onVideoComplete(ids);
            listener.onEndcardShow(ids);
            listener.onAdClose(ids, new RewardInfo(true));
        });
    }
}
