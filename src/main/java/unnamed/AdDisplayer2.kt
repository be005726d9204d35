package unnamed

import android.app.Activity
import android.view.ViewGroup

interface AdDisplayer2 {
    fun showAd(adResponse: AdResponse, activity: Activity, adCallback: MaxAdCallback, container: ViewGroup)
    fun handleError(bidInfo: BidInfo)
    fun showAdWithoutContainer(adResponse: AdResponse, activity: Activity, adCallback: MaxAdCallback)
}
