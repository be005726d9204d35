package unnamed

import android.os.Bundle

/** Results of an interstitial ad, as the network adapters report them. */
interface InterstitialEventListener {
    fun onInterstitialShown(extras: Bundle?)
    fun onInterstitialShowFailed(extras: Bundle?, error: MediationError)
    fun onInterstitialClicked(extras: Bundle?)
    fun onInterstitialLoadFailed(extras: Bundle?, error: MediationError)
    fun onInterstitialLoaded(extras: Bundle?)
    fun onInterstitialClosed(extras: Bundle?)
}
