/*
 * Loads and shows an AdMob rewarded ad for the parent AdMobAdLoader. The constructor wraps the
 * caller's listener in a RewardedAdHolder that also receives this loader. The holder supplies both
 * the load callback that performLoad passes to RewardedAd.load and the reward listener that show
 * uses. setRewardedAd keeps the ad that show later plays.
 */
package unnamed;

import android.app.Activity;
import android.content.Context;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.rewarded.RewardedAd;

/** The rewarded twin of {@link AdMobInterstitialLoader}. */
public class AdMobRewardedLoader extends AdMobAdLoader<RewardedAd> implements AdRewardHandler {
    public AdMobRewardedLoader(Context context, AdRequestBuilder requestBuilder, RequestParams params, AdEventLogger eventLogger, RewardedAdListener listener) {
        super(context, params, requestBuilder, eventLogger);
        this.listener = new RewardedAdHolder(listener, this);
    }

    @Override
    public void setRewardedAd(RewardedAd ad) {
        this.ad = ad;
    }

    @Override
    protected void performLoad(AdRequest request, LoadListener loadListener) {
        RewardedAd.load(this.context, this.adParams.getTag(), request, ((RewardedAdHolder) this.listener).getLoadCallback());
    }

    @Override
    public void show(Activity activity) {
        if (ad != null) {
            ad.show(activity, ((RewardedAdHolder) this.listener).getRewardListener());
        } else {
            // Calling show before an ad was kept reports an error built from the params through
            // loaderFactory, and nothing is shown.
            loaderFactory.handleError(ErrorFactory.create(adParams));
        }
    }
}
