/*
 * Declares what an ad display implementation must support: taking bid info, requesting an ad and
 * showing it.
 */
package unnamed

import android.app.Activity
import android.view.ViewGroup

interface AdDisplayListener {
    fun showAd(adResponse:AdResponse, context: Activity, listener: StateCallbacks)
    fun requestAd(adResponse:AdResponse, activity: Activity, container: ViewGroup?, adType:Int, callbacks: StateCallbacks)
    fun setBid(bidInfo: BidInfo)
}
