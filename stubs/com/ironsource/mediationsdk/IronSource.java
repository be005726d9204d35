// Stand-in for IronSource/LevelPlay's IronSource facade: init with an app key, load/show the one rewarded video and interstitial through the set listeners.
package com.ironsource.mediationsdk;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.ironsource.mediationsdk.adunit.adapter.utility.AdInfo;
import com.ironsource.mediationsdk.logger.IronSourceError;
import com.ironsource.mediationsdk.model.Placement;
import com.ironsource.mediationsdk.sdk.InitializationListener;
import com.ironsource.mediationsdk.sdk.LevelPlayInterstitialListener;
import com.ironsource.mediationsdk.sdk.LevelPlayRewardedVideoManualListener;

public final class IronSource {
    public static final int ERROR_NOT_INITIALIZED = 509;
    public static final int ERROR_NO_AD = 1023;
    private static final Handler MAIN = new Handler(Looper.getMainLooper());
    private static volatile boolean initialized;
    private static LevelPlayRewardedVideoManualListener rewardedListener;
    private static LevelPlayInterstitialListener interstitialListener;
    private static AdInfo rewardedAd;
    private static AdInfo interstitialAd;

    private IronSource() {
    }

    public static void init(Context context, String appKey, InitializationListener listener) {
        if (context == null || appKey == null || appKey.isEmpty()) {
            throw new IllegalArgumentException("app key is empty");
        }
        MAIN.post(() -> {
            initialized = true;
            if (listener != null) listener.onInitializationComplete();
        });
    }

    public static void setLevelPlayRewardedVideoManualListener(LevelPlayRewardedVideoManualListener listener) {
        rewardedListener = listener;
    }

    public static void setLevelPlayInterstitialListener(LevelPlayInterstitialListener listener) {
        interstitialListener = listener;
    }

    public static boolean isRewardedVideoAvailable() {
        return rewardedAd != null;
    }

    public static boolean isInterstitialReady() {
        return interstitialAd != null;
    }

    public static void loadRewardedVideo() {
        // Once init is finished every load succeeds at once with a fixed AdInfo and revenue of
        // 0.0; the real SDK requests ads from networks and can fail for lack of fill.
        MAIN.post(() -> {
            LevelPlayRewardedVideoManualListener l = rewardedListener;
            if (l == null) return;
            if (!initialized) {
                l.onAdLoadFailed(new IronSourceError(ERROR_NOT_INITIALIZED, "init not finished"));
                return;
            }
            rewardedAd = new AdInfo("rewarded_video", "ironsource", "0", 0.0);
            l.onAdReady(rewardedAd);
        });
    }

    public static void showRewardedVideo() {
        LevelPlayRewardedVideoManualListener l = rewardedListener;
        AdInfo ad = rewardedAd;
        if (l == null) return;
        if (ad == null) {
            l.onAdShowFailed(new IronSourceError(ERROR_NO_AD, "no ads to show"), null);
            return;
        }
        rewardedAd = null;
        l.onAdOpened(ad);
        // Reward and close follow on the next main-loop turn with no video shown, and the reward
        // is always a fixed placement of amount 1 instead of the configured one.
        MAIN.post(() -> {
            l.onAdRewarded(new Placement("DefaultRewardedVideo", "", 1), ad);
            l.onAdClosed(ad);
        });
    }

    public static void loadInterstitial() {
        MAIN.post(() -> {
            LevelPlayInterstitialListener l = interstitialListener;
            if (l == null) return;
            if (!initialized) {
                l.onAdLoadFailed(new IronSourceError(ERROR_NOT_INITIALIZED, "init not finished"));
                return;
            }
            interstitialAd = new AdInfo("interstitial", "ironsource", "0", 0.0);
            l.onAdReady(interstitialAd);
        });
    }

    public static void showInterstitial() {
        LevelPlayInterstitialListener l = interstitialListener;
        AdInfo ad = interstitialAd;
        if (l == null) return;
        if (ad == null) {
            l.onAdShowFailed(new IronSourceError(ERROR_NO_AD, "no ads to show"), null);
            return;
        }
        interstitialAd = null;
        l.onAdOpened(ad);
        l.onAdShowSucceeded(ad);
        MAIN.post(() -> l.onAdClosed(ad));
    }

    /**
     * These bodies are empty; the IronSource SDK uses onResume and onPause to track the activity
     * lifecycle.
     */
    public static void onResume(Activity activity) {
    }

    public static void onPause(Activity activity) {
    }
}
