package unnamed

import android.app.Activity
import android.view.ViewGroup

interface AdDisplayListener {
    fun onAdLoaded(adResponse:AdResponse, context: Activity, listener: StateCallbacks)
    fun onAdShown(adResponse:AdResponse, activity: Activity, container: ViewGroup?, adType:Int, callbacks: StateCallbacks)
    fun onAdFailed(bidInfo: BidInfo)
}
