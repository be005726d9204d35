package unnamed

/**
 * 广告加载回调接口
 */
interface AdLoadCallback {
    fun onAdLoaded(ad: AdUnit, result: String)
    fun onAdShown(ad: AdUnit, result: String)
    fun onAdClicked(ad: AdUnit, code: String)
    fun onAdClosed(ad: AdUnit, code: String)
    fun onAdFailed(ad: AdUnit, error: AdInfoProvider, reason: String)
    fun onAdRewarded(ad: AdUnit, info: AdInfoProvider, code: String)
}
