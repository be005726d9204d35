package unnamed

import android.app.Activity

interface AdDisplayer {
    fun loadAd(adAdapter: AdResponse, activity: Activity, listener: AdEventListener2)
    fun showAd(adAdapter: AdResponse, activity: Activity, listener: AdEventListener2)
    fun reportEvent(bidInfo: BidInfo)
}
