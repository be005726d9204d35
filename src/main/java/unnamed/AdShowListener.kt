/*
 * Contract for an ad integration: load and show an ad from a bid response with an activity and
 * rewarded listener, and receive bid results.
 */
package unnamed

import android.app.Activity

interface AdShowListener {
    /**
     * 加载广告
     */
    fun requestAd(bidResponse: AdResponse, activity: Activity, rewardedListener: RewardedEventListener)

    /**
     * 展示广告
     */
    fun showAd(bidResponse: AdResponse, activity: Activity, rewardedListener: RewardedEventListener)

    /**
     * 竞价失败通知
     */
    fun setBid(bidInfo: BidInfo)
}
