/*
 * Contract to request and show an AdResponse on an Activity and to accept bid info.
 */
package unnamed

import android.app.Activity

interface AdDisplayer {
    fun requestAd(adAdapter: AdResponse, activity: Activity, listener: SplashAdCallback)
    fun showAd(adAdapter: AdResponse, activity: Activity, listener: SplashAdCallback)
    fun setBid(bidInfo: BidInfo)
}
