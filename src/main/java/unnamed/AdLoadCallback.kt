/*
 * Callbacks for an ad unit's load, show, click and close events; load and show failures also carry
 * an AdInfoProvider.
 */
package unnamed

/**
 * 广告加载回调接口
 */
interface AdLoadCallback {
    fun onAdClosed(ad: AdUnit, result: String)
    fun onAdClicked(ad: AdUnit, result: String)
    fun onAdLoaded(ad: AdUnit, code: String)
    fun onAdShown(ad: AdUnit, code: String)
    fun onAdLoadFailed(ad: AdUnit, error: AdInfoProvider, reason: String)
    fun onAdShowFailed(ad: AdUnit, info: AdInfoProvider, code: String)
}
