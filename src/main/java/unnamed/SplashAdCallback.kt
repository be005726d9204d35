/*
 * Splash-ad lifecycle callbacks, each with the ad's Bundle; the two failure callbacks also take a
 * MediationError.
 */
package unnamed

import android.os.Bundle

interface SplashAdCallback {

    fun onAdLoaded(bundle: Bundle)

    fun onAdClicked(bundle: Bundle)

    fun onAdShown(bundle: Bundle)

    fun onAdLoadFailed(bundle: Bundle, error: MediationError)

    fun onAdClosed(bundle: Bundle)

    fun onAdShowFailed(bundle: Bundle, error: MediationError)
}
