package unnamed

import android.os.Bundle
import android.view.View
import com.applovin.mediation.MaxAd

interface NativeAdCallback {
    fun onAdShowFailed(from: Bundle, error: MediationError)

    fun onAdHidden(from: Bundle)

    fun onMaxAdHidden(ad: MaxAd)

    fun onAdLoadFailed2(from: Bundle, error: MediationError)

    fun onAdClicked2(from: Bundle)

    fun onAdImpression(from: Bundle)

    fun onMaxAdCollapsed(ad: MaxAd)

    fun onAdViewReady(nAdView: View?, from: Bundle)
}
