package unnamed

import android.app.Activity

interface AdActionListener {
    fun showAd(item: AdResponse, activity: Activity, listenerInfo: StateListener)

    fun onAdEvent(bidInfo: BidInfo)

    fun loadAd(item: AdResponse, activity: Activity, listener: StateListener)
}
