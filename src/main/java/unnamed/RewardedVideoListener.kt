package unnamed

interface RewardedVideoListener : AdLoadCallback {
    fun onVideoCompleted(adUnit: AdUnit, ad: String)
    fun onAdFailed(adUnit: AdUnit, error: String)
    fun onRewardReceived(adUnit: AdUnit, reward: MarkerInterface, response: String)
}
