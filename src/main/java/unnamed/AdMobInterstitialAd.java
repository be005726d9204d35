/*
 * Loads and shows a Google Mobile Ads interstitial through the AdMobAdLoader base. performLoad
 * passes the ad-unit tag and the built request to InterstitialAd.load, with the holder's callback
 * receiving the result. show displays the loaded ad through SpecialsBridge, or reports a
 * not-loaded error if no ad is present.
 */
package unnamed;

import android.app.Activity;
import android.content.Context;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.gms.ads.query.QueryInfo;
import com.safedk.android.internal.special.SpecialsBridge;

public class AdMobInterstitialAd extends AdMobAdLoader<InterstitialAd> {

    public AdMobInterstitialAd(
            Context context,
            QueryInfo queryInfo,
            RequestParams requestParams,
            AdEventLogger eventLogger,
            FullScreenAdListener showListener) {
        super(context, requestParams, new AdRequestBuilder(), eventLogger);
        // The holder replaces the base listener. performLoad casts listener back to
        // InterstitialAdHolder, so this assignment must happen before any load.
        listener = new InterstitialAdHolder(showListener, this);
    }

    @Override
    protected void performLoad(AdRequest adRequest, LoadListener loadListener) {
        InterstitialAd.load(
                context,
                adParams.getTag(),
                adRequest,
                ((InterstitialAdHolder) listener).getCallback());
    }

    @Override
    public void show(Activity activity) {
        // When ad is still null, show reports a not-loaded error through loaderFactory instead of
        // throwing.
        if (ad != null) {
            SpecialsBridge.interstitialAdShow(ad, activity);
        } else {
            loaderFactory.handleError(ErrorFactory.createNotLoadedError(adParams));
        }
    }
}
