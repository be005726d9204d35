/*
 * Mediation-level rewarded-ad callbacks. Most of them pass the adapter's extras Bundle, which may
 * be null, and failures carry a MediationError. Only onRewardedClosed requires a non-null Bundle.
 */
package unnamed

import android.os.Bundle

/** Results of a rewarded ad, as the network adapters report them. */
interface RewardedEventListener {
    fun onRewardedClosed(extras: Bundle)
    fun onRewardedCancelled()
    fun onRewardEarned(extras: Bundle?, reward: MarkerInterface?)
    fun onRewardedLoadFailed(extras: Bundle?, error: MediationError)
    fun onRewardedShowFailed(extras: Bundle?, error: MediationError)
    fun onRewardedShown(extras: Bundle?)
    fun onRewardedLoaded(extras: Bundle?)
    fun onRewardedClicked(extras: Bundle?)
    fun onRewardedVideoComplete()
}
