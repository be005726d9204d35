package unnamed;

import android.app.Activity;
import android.content.Context;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.gms.ads.query.QueryInfo;
import com.safedk.android.internal.special.SpecialsBridge;

public class AdMobInterstitialAd extends AdMobAdBase<InterstitialAd> {

    public AdMobInterstitialAd(
            Context context,
            QueryInfo queryInfo,
            RequestParams requestParams,
            AdEventLogger eventLogger,
            AdListenerFactory adListenerFactory) {
        super(context, requestParams, queryInfo, eventLogger);
        adListenerWrapper = new InterstitialAdListenerWrapper(adListenerFactory, this);
    }

    @Override
    protected void loadAd(AdRequest adRequest, LoadListener loadListener) {
        InterstitialAd.load(
                context,
                requestParams.getAdUnitId(),
                adRequest,
                ((InterstitialAdListenerWrapper) adListenerWrapper).getLoadCallback());
    }

    @Override
    public void show(Activity activity) {
        if (loadedAd != null) {
            SpecialsBridge.interstitialAdShow(loadedAd, activity);
        } else {
            errorHandler.handleError(ErrorFactory.createNotLoadedError(requestParams));
        }
    }
}
