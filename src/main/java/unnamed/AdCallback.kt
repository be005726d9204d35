package unnamed

import android.os.Bundle

/** The engine's result callback: onLoadSuccess loaded, onLoadFailed load failed, onShown shown, onShowFailed show failed,
 * onClicked clicked, onClosed closed, onReward reward, onDismiss video complete, onError cancelled, onViewHidden MAX view hidden, onPoolFull pool full. */
interface AdCallback {

    fun onClosed(adUnitId: String, resultCode: Bundle?, adRequestConfig: AdRequestConfig) {}

    fun onLoadFailed(adUnitId: String, resultCode: Bundle?, adRequestConfig: AdRequestConfig, adInfoProvider: AdInfoProvider) {}

    fun onLoadSuccess(adUnitId: String, resultCode: Bundle?, adRequestConfig: AdRequestConfig) {}

    fun onCancelled(adUnitId: String, adRequestConfig: AdRequestConfig) {}

    fun onReward(adUnitId: String, resultCode: Bundle?, adRequestConfig: AdRequestConfig, markerInterface: MarkerInterface) {}

    fun onShown(adUnitId: String, resultCode: Bundle?, adRequestConfig: AdRequestConfig, bidInfo: BidInfo?) {}

    fun onVideoComplete(adUnitId: String, adRequestConfig: AdRequestConfig) {}

    fun onViewHidden(adRequestConfig: AdRequestConfig) {
    }

    fun onPoolFull() {}

    fun onClicked(adUnitId: String, resultCode: Bundle?, adRequestConfig: AdRequestConfig) {}

    fun onShowFailed(adUnitId: String, resultCode: Bundle?, adRequestConfig: AdRequestConfig, adInfoProvider: AdInfoProvider) {}
}
