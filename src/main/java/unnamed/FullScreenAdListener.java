package unnamed;

import com.google.android.gms.ads.AdError;

/** Events of a shown AdMob full-screen ad. */
public interface FullScreenAdListener {
    void onAdOpened();

    void onAdImpression();

    void onAdClicked();

    void onAdClosed();

    void onAdFailedToShow(AdError error);
}
