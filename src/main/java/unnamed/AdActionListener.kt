/*
 * Contract for an ad source that can load an AdResponse, show it in an activity and take a bid.
 */
package unnamed

import android.app.Activity

interface AdActionListener {
    fun showAd(item: AdResponse, activity: Activity, listener: InterstitialEventListener)

    fun setBid(bidInfo: BidInfo)

    fun requestAd(item: AdResponse, activity: Activity, listener: InterstitialEventListener)
}
