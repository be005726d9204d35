package unnamed;

import android.app.Activity;
import android.content.Context;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.safedk.android.internal.special.SpecialsBridge;

public class AdMobInterstitialLoader extends AdMobAdLoader<InterstitialAd> {
    /**
     * Instantiates a new AdMob interstitial loader.
     *
     * @param context         the context
     * @param requestBuilder  the request builder
     * @param params          the request params
     * @param eventLogger     the event logger
     * @param showListener the listener of the shown ad
     */
    public AdMobInterstitialLoader(Context context, AdRequestBuilder requestBuilder, RequestParams params, AdEventLogger eventLogger, FullScreenAdListener showListener) {
        super(context, params, requestBuilder, eventLogger);
        this.listener = new InterstitialAdHolder(showListener, this);
    }

    /**
     * Perform load.
     *
     * @param request      the request
     * @param loadListener the load listener
     */
    @Override
    protected void performLoad(AdRequest request, LoadListener loadListener) {
        InterstitialAd.load(this.context,
                this.adParams.getTag(),
                request,
                ((InterstitialAdHolder)this.listener).getCallback());
    }

    /**
     * Show.
     *
     * @param activity the activity
     */
    @Override
    public void show(Activity activity) {
        if (ad != null) {
            SpecialsBridge.interstitialAdShow(ad, activity);
        } else {
            loaderFactory.handleError(ErrorFactory.create(adParams));
        }
    }
}
