/*
 * Holds the listener of the current load and turns AdMob full-screen callbacks into
 * FullScreenAdListener calls. load only stores the listener; subclasses report the outcome through
 * notifyLoaded and notifyFailed, which do nothing when no listener is stored. Each load replaces
 * the earlier listener.
 */
package unnamed;

import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.FullScreenContentCallback;

/** Callback holder of an AdMob loader: keeps the load listener and passes show events on to the ad's listener. */
public abstract class BaseAdLoader {
    protected LoadListener loadListener;

    public void load(LoadListener listener) {
        this.loadListener = listener;
    }

    protected void notifyLoaded() {
        if (loadListener != null) loadListener.onAdLoaded();
    }

    protected void notifyFailed(int code, String message) {
        if (loadListener != null) loadListener.onAdFailedToLoad(code, message);
    }

    /** A full-screen content callback that reports to the listener. */
    protected static FullScreenContentCallback contentCallback(final FullScreenAdListener listener) {
        // Shown maps to onAdOpened and dismissed maps to onAdClosed. A show failure passes AdMob's
        // AdError through unchanged.
        return new FullScreenContentCallback() {
            @Override
            public void onAdShowedFullScreenContent() {
                listener.onAdOpened();
            }

            @Override
            public void onAdFailedToShowFullScreenContent(AdError error) {
                listener.onAdFailedToShow(error);
            }

            @Override
            public void onAdImpression() {
                listener.onAdImpression();
            }

            @Override
            public void onAdClicked() {
                listener.onAdClicked();
            }

            @Override
            public void onAdDismissedFullScreenContent() {
                listener.onAdClosed();
            }
        };
    }
}
