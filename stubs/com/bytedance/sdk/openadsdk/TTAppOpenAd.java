// Stand-in for Pangle's TTAppOpenAd: a show reports shown, then the countdown ends it.
package com.bytedance.sdk.openadsdk;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

public class TTAppOpenAd {
    /** Seconds the open ad stays up before its countdown reaches zero. */
    public static final int COUNTDOWN_SECONDS = 5;
    private final String codeId;
    private final Handler main = new Handler(Looper.getMainLooper());
    private AppOpenAdInteractionListener listener;
    private boolean showing;
    private final Runnable countdownEnd = () -> {
        if (!showing) return;
        showing = false;
        if (listener != null) listener.onAdCountdownToZero();
    };

    public interface AppOpenAdInteractionListener {
        void onAdClicked();

        void onAdCountdownToZero();

        void onAdShow();

        void onAdSkip();
    }

    TTAppOpenAd(String codeId) {
        this.codeId = codeId;
    }

    public void setOpenAdInteractionListener(AppOpenAdInteractionListener listener) {
        this.listener = listener;
    }

    /**
     * The ad is reported shown at once, with nothing drawn, and only the countdown ever ends it;
     * Pangle's open ad also reports user skips and clicks.
     */
    public void showAppOpenAd(Activity activity) {
        showing = true;
        if (listener != null) listener.onAdShow();
        main.postDelayed(countdownEnd, COUNTDOWN_SECONDS * 1000L);
    }

    @Override
    public String toString() {
        return "TTAppOpenAd[" + codeId + "]";
    }
}
