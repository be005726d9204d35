// Stand-in for Pangle's TTFullScreenVideoAd: a show reports shown, the video completes and the ad closes.
package com.bytedance.sdk.openadsdk;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

public class TTFullScreenVideoAd {
    private final String codeId;
    private FullScreenVideoAdInteractionListener listener;
    private boolean showing;

    public interface FullScreenVideoAdInteractionListener {
        void onAdShow();

        void onAdVideoBarClick();

        void onAdClose();

        void onVideoComplete();

        void onSkippedVideo();
    }

    TTFullScreenVideoAd(String codeId) {
        this.codeId = codeId;
    }

    public void setFullScreenVideoAdInteractionListener(FullScreenVideoAdInteractionListener listener) {
        this.listener = listener;
    }

    public void showFullScreenVideoAd(Activity activity) {
        if (listener == null) return;
        showing = true;
        listener.onAdShow();
        // Completion and close arrive on the next main-loop turn with nothing played; in Pangle's
        // SDK the video plays and the ad closes only when the user dismisses it.
        new Handler(Looper.getMainLooper()).post(() -> {
            showing = false;
            listener.onVideoComplete();
            listener.onAdClose();
        });
    }

    @Override
    public String toString() {
        return "TTFullScreenVideoAd[" + codeId + "]";
    }
}
