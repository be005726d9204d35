package unnamed

import android.os.Bundle

interface AdEventListener2 {

    fun onAdLoaded(bundle: Bundle)

    fun onAdClicked(bundle: Bundle)

    fun onAdShown(bundle: Bundle)

    fun onAdLoadFailed(bundle: Bundle, error: MediationError)

    fun onAdClosed(bundle: Bundle)

    fun onAdShowFailed(bundle: Bundle, error: MediationError)
}
