/*
 * Declares the listener through which the ad engine reports the events of each ad request. Every
 * method has an empty default body, so an implementer overrides only the events it handles.
 */
package unnamed

import android.os.Bundle

/** The engine's result callback: one method per event of an ad request, named for the event it reports. */
interface AdCallback {

    fun onClosed(adUnitId: String, extras: Bundle?, adRequestConfig: AdRequestConfig) {}

    /**
     * Only this method and onShowFailed receive an AdInfoProvider along with the request details.
     */
    fun onLoadFailed(adUnitId: String, extras: Bundle?, adRequestConfig: AdRequestConfig, adInfoProvider: AdInfoProvider) {}

    fun onLoadSuccess(adUnitId: String, extras: Bundle?, adRequestConfig: AdRequestConfig) {}

    fun onCancelled(adUnitId: String, adRequestConfig: AdRequestConfig) {}

    fun onReward(adUnitId: String, extras: Bundle?, adRequestConfig: AdRequestConfig, markerInterface: MarkerInterface) {}

    fun onShown(adUnitId: String, extras: Bundle?, adRequestConfig: AdRequestConfig, bidInfo: BidInfo?) {}

    fun onVideoComplete(adUnitId: String, adRequestConfig: AdRequestConfig) {}

    /**
     * Receives just the request config, with no ad unit id or extras.
     */
    fun onViewHidden(adRequestConfig: AdRequestConfig) {
    }

    /**
     * Takes no arguments, so it names no ad unit or request.
     */
    fun onPoolFull() {}

    fun onClicked(adUnitId: String, extras: Bundle?, adRequestConfig: AdRequestConfig) {}

    fun onShowFailed(adUnitId: String, extras: Bundle?, adRequestConfig: AdRequestConfig, adInfoProvider: AdInfoProvider) {}
}
