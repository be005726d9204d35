/*
 * Declares the events a native ad flow reports: most pass a source Bundle, failures add a
 * MediationError, two pass the AppLovin MaxAd, and onAdViewReady may get a null View.
 */
package unnamed

import android.os.Bundle
import android.view.View
import com.applovin.mediation.MaxAd

interface NativeAdCallback {
    fun onAdShowFailed(from: Bundle, error: MediationError)

    fun onAdHidden(from: Bundle)

    fun onMaxAdHidden(ad: MaxAd)

    fun onNativeAdLoadFailed(from: Bundle, error: MediationError)

    fun onNativeAdClicked(from: Bundle)

    fun onAdImpression(from: Bundle)

    fun onMaxAdCollapsed(ad: MaxAd)

    fun onAdViewReady(adView: View?, from: Bundle)
}
