package unnamed;

import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback;

/** Callbacks of an AdMob interstitial load: hands the ad to its loader and its show events to the listener. */
public class InterstitialAdHolder extends BaseAdLoader {
    private final FullScreenAdListener showListener;

    private final AdMobAdLoader<InterstitialAd> loader;

    public InterstitialAdHolder(FullScreenAdListener showListener, AdMobAdLoader<InterstitialAd> loader) {
        this.showListener = showListener;
        this.loader = loader;
    }

    public InterstitialAdLoadCallback getCallback() {
        return callback;
    }

    private final InterstitialAdLoadCallback callback = new InterstitialAdLoadCallback() {
        @Override
        public void onAdLoaded(InterstitialAd ad) {
            loader.ad = ad;
            ad.setFullScreenContentCallback(contentCallback(showListener));
            notifyLoaded();
        }

        @Override
        public void onAdFailedToLoad(LoadAdError error) {
            notifyFailed(error.getCode(), error.getMessage());
        }
    };
}
