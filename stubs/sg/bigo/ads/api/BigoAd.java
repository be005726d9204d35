// Stand-in for what BIGO Ads' full-screen ads share: a slot, a bid, an expiry and an interaction listener.
package sg.bigo.ads.api;

import android.os.Handler;
import android.os.Looper;

public abstract class BigoAd<L extends AdInteractionListener> {
    /** A loaded ad expires an hour after it loaded. */
    public static final long EXPIRY_MS = 60 * 60 * 1000L;
    final String slotId;
    final Handler main = new Handler(Looper.getMainLooper());
    private final Bid bid = new Bid(Bid.nextPrice);
    private final long loadedAt = android.os.SystemClock.elapsedRealtime();
    L listener;
    boolean shown;

    BigoAd(String slotId) {
        this.slotId = slotId;
    }

    public Bid getBid() {
        return bid;
    }

    public boolean isExpired() {
        return android.os.SystemClock.elapsedRealtime() - loadedAt > EXPIRY_MS;
    }

    public void setAdInteractionListener(L listener) {
        this.listener = listener;
    }

    /** Reports an error when the ad cannot be shown; else starts showing it. */
    boolean open() {
        // With no listener the ad is neither shown nor marked shown here, where BIGO Ads shows it
        // with or without a listener.
        if (listener == null) return false;
        if (shown || isExpired()) {
            listener.onAdError(new AdError(shown ? AdError.ERROR_CODE_AD_SHOWN : AdError.ERROR_CODE_AD_EXPIRED, shown ? "ad already shown" : "ad expired"));
            return false;
        }
        shown = true;
        listener.onAdOpened();
        listener.onAdImpression();
        return true;
    }

    /** Stands for the user tapping the showing ad. */

    @Override
    public String toString() {
        return getClass().getSimpleName() + "[" + slotId + "]";
    }
}
