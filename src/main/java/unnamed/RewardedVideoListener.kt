/*
 * Adds rewarded-video events to AdLoadCallback, each tagged with the AdUnit it belongs to.
 */
package unnamed

interface RewardedVideoListener : AdLoadCallback {
    fun onAdVideoComplete(adUnit: AdUnit, ad: String)
    fun onAdCancelled(adUnit: AdUnit, error: String)
    fun onAdRewarded(adUnit: AdUnit, reward: MarkerInterface, response: String)
}
