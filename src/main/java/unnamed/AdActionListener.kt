package unnamed

import android.app.Activity

interface AdActionListener {
    fun showAd(item: AdResponse, activity: Activity, listener: StateListener)

    fun setBid(bidInfo: BidInfo)

    fun requestAd(item: AdResponse, activity: Activity, listener: StateListener)
}
