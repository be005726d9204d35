/*
 * Adapts a Google Mobile Ads InterstitialAd to the base ad wrapper. The ad unit id comes from the
 * request params, and load callbacks go through an InterstitialListenerWrapper. show reports an
 * ad-not-loaded error through the error handler when no ad is ready.
 */
package unnamed;

import android.app.Activity;
import android.content.Context;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.ads.query.QueryInfo;

public class InterstitialAdWrapper extends BaseAdWrapper {

    // Built from the context kept by the base class.
    private InterstitialAd interstitialAd = new InterstitialAd(context);
    private InterstitialListenerWrapper listenerWrapper;

    public InterstitialAdWrapper(Context context, QueryInfo queryInfo, RequestParams requestParams, AdEventLogger logger, FullScreenAdListener showListener) {
        super(context, requestParams, queryInfo, logger);
        interstitialAd.setAdUnitId(params.getTag());
        listenerWrapper = new InterstitialListenerWrapper(interstitialAd, showListener);
    }

    @Override
    public void loadAd(final LoadListener listener, AdRequest request) {
        // The ad listener is attached and the load listener stored before loadAd starts, so
        // callbacks from this request reach the listener passed here.
        interstitialAd.setAdListener(listenerWrapper.getAdListener());
        listenerWrapper.setLoadListener(listener);
        interstitialAd.loadAd(request);
    }

    @Override
    public void show(Activity context) {
        if (interstitialAd.isLoaded()) {
            interstitialAd.show();
        } else {
            errorHandler.handleError(ErrorFactory.adNotLoaded(params));
        }
    }
}
