package unnamed

import android.app.Activity

interface AdShowListener {
    /**
     * 加载广告
     */
    fun loadAd(bidResponse: AdResponse, sdkFetch: Activity, stateCallback: StateCallback)

    /**
     * 展示广告
     */
    fun showAd(bidResponse: AdResponse, sdkFetch: Activity, stateCallback: StateCallback)

    /**
     * 处理错误
     */
    fun onError2(errorInfo: BidInfo)
}
