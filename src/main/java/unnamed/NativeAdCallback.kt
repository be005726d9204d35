package unnamed

import android.os.Bundle
import android.view.View
import com.applovin.mediation.MaxAd

interface NativeAdCallback {
    fun onAdShown(from: Bundle, error: AdError4)

    fun onAdHidden(from: Bundle)

    fun onAdLoaded(ad: MaxAd?)

    fun onAdLoadFailed2(from: Bundle, error: AdError4)

    fun onAdClicked2(from: Bundle)

    fun onAdClosed2(from: Bundle)

    fun onAdDisplayed(ad: MaxAd)

    fun onAdViewReady(nAdView: View?, from: Bundle)
}
