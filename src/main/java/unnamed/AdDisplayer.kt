package unnamed

import android.app.Activity

interface AdDisplayer {
    fun requestAd(adAdapter: AdResponse, activity: Activity, listener: AdEventListener2)
    fun showAd(adAdapter: AdResponse, activity: Activity, listener: AdEventListener2)
    fun setBid(bidInfo: BidInfo)
}
