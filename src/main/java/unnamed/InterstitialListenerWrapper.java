package unnamed;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.ads.LoadAdError;

/** Legacy-API interstitial listener: load results to the load listener, show events to the ad's listener. */
public class InterstitialListenerWrapper {
    private final InterstitialAd interstitialAd;
    private final FullScreenAdListener showListener;
    private LoadListener loadListener;

    public InterstitialListenerWrapper(InterstitialAd interstitialAd, FullScreenAdListener showListener) {
        this.interstitialAd = interstitialAd;
        this.showListener = showListener;
    }

    public void setLoadListener(LoadListener loadListener) {
        this.loadListener = loadListener;
    }

    public AdListener getAdListener() {
        return adListener;
    }

    private final AdListener adListener = new AdListener() {
        @Override
        public void onAdLoaded() {
            if (loadListener != null) loadListener.onAdLoaded();
        }

        @Override
        public void onAdFailedToLoad(LoadAdError error) {
            if (loadListener != null) loadListener.onAdFailedToLoad(error.getCode(), error.getMessage());
        }

        @Override
        public void onAdOpened() {
            showListener.onAdOpened();
        }

        @Override
        public void onAdImpression() {
            showListener.onAdImpression();
        }

        @Override
        public void onAdClicked() {
            showListener.onAdClicked();
        }

        @Override
        public void onAdClosed() {
            showListener.onAdClosed();
        }
    };
}
