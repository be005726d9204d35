// Stand-in for Pangle's TTRewardVideoAd: a show reports shown, the reward, completion and close.
package com.bytedance.sdk.openadsdk;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

public class TTRewardVideoAd {
    private final String codeId;
    private RewardAdInteractionListener listener;
    private boolean showing;
    private boolean shown;

    public interface RewardAdInteractionListener {
        void onAdShow();

        void onAdVideoBarClick();

        void onAdClose();

        void onVideoComplete();

        void onSkippedVideo();

        void onRewardVerify(boolean rewardVerify, int rewardAmount, String rewardName, int errorCode, String errorMsg);

        void onVideoError();
    }

    TTRewardVideoAd(String codeId) {
        this.codeId = codeId;
    }

    public void setRewardAdInteractionListener(RewardAdInteractionListener listener) {
        this.listener = listener;
    }

    /** A rewarded video plays once; showing it again reports a video error. */
    public void showRewardVideoAd(Activity activity) {
        if (listener == null) return;
        if (shown) {
            listener.onVideoError();
            return;
        }
        shown = true;
        showing = true;
        listener.onAdShow();
        // The reward is always verified with amount 1 and an empty name on the next main-loop
        // turn; in Pangle's SDK the reward comes from the ad's reward settings after the video
        // plays.
        new Handler(Looper.getMainLooper()).post(() -> {
            showing = false;
            listener.onVideoComplete();
            listener.onRewardVerify(true, 1, "", 0, "");
            listener.onAdClose();
        });
    }

    @Override
    public String toString() {
        return "TTRewardVideoAd[" + codeId + "]";
    }
}
