/*
 * Requests and shows a native ad from an AdResponse and reports through a NativeAdCallback; showAd
 * accepts a null container.
 */
package unnamed

import android.app.Activity
import android.view.ViewGroup

interface NativeAdDisplayer {
    fun showAd(adResponse: AdResponse, activity: Activity, adCallback: NativeAdCallback, container: ViewGroup?)
    fun setBid(bidInfo: BidInfo)
    fun requestAd(adResponse: AdResponse, activity: Activity, adCallback: NativeAdCallback)
}
