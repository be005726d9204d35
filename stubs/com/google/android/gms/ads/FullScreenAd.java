// Stand-in for what Google Mobile Ads' full-screen ads share: load by ad unit id, show once with the content callback.
package com.google.android.gms.ads;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public abstract class FullScreenAd {
    protected static final Handler MAIN = new Handler(Looper.getMainLooper());
    private final String adUnitId;
    private FullScreenContentCallback contentCallback;
    private boolean shown;

    protected FullScreenAd(String adUnitId) {
        this.adUnitId = adUnitId;
    }

    /** Loads on the main thread: an empty ad unit id fails as an invalid request. */
    protected static <T extends FullScreenAd> void load(Context context, String adUnitId, AdLoadCallback<T> callback, T ad) {
        MAIN.post(() -> {
            if (context == null || adUnitId == null || adUnitId.isEmpty()) {
                callback.onAdFailedToLoad(new LoadAdError(LoadAdError.ERROR_CODE_INVALID_REQUEST, "invalid ad unit id"));
            } else {
                callback.onAdLoaded(ad);
            }
        });
    }

    public String getAdUnitId() {
        return adUnitId;
    }

    public void setFullScreenContentCallback(FullScreenContentCallback callback) {
        contentCallback = callback;
    }

    /** Shows once: reports shown and impression, then runs {@code whileShown} and dismisses. */
    protected void present(Activity activity, Runnable whileShown) {
        FullScreenContentCallback cb = contentCallback;
        if (shown || activity == null) {
            if (cb != null) cb.onAdFailedToShowFullScreenContent(new AdError(shown ? 1 : 0, shown ? "ad already shown" : "no activity"));
            return;
        }
        shown = true;
        if (cb != null) {
            cb.onAdShowedFullScreenContent();
            cb.onAdImpression();
        }
        // Dismissal comes on the next main-loop turn with no user action; real full-screen ads
        // stay up until the user closes them.
        MAIN.post(() -> {
            if (whileShown != null) whileShown.run();
            if (cb != null) cb.onAdDismissedFullScreenContent();
        });
    }
}
