/*
 * Forwards every ad lifecycle callback to the game handler from ActivityBridge, tagging each one
 * with the position given at construction.
 */
package unnamed

import com.bytedance.sdk.openadsdk.core.cache.StringFog

class PositionReporter(private val position:Int):AdTrackable {
    override fun onAdClosed(
        adObject: AdUnit,
        customData: String
    ) {
        // If getGameHandler returns null, ?. skips the call and the event is lost.
        ActivityBridge.getGameHandler()?.putString(StringFog.decrypt(""),position,"")
    }

    override fun onAdLoadFailed(
        adUnit: AdUnit,
        error: AdInfoProvider,
        placementId: String
    ) {
        // Load failures report only the position and an empty string; the error and placement id
        // are not passed on.
        ActivityBridge.getGameHandler()?.putString(StringFog.decrypt(""),position,"")
    }

    override fun onAdClicked(adUnit: AdUnit, customData: String) {
        ActivityBridge.getGameHandler()?.putString(StringFog.decrypt(""),position,"")
    }

    override fun onAdShown(adObject: AdUnit, currentAdCode: String) {
        ActivityBridge.getGameHandler()?.putString(StringFog.decrypt(""),position,"")
    }

    override fun onAdShowFailed(
        adUnit: AdUnit,
        event: AdInfoProvider,
        placementId: String
    ) {
        ActivityBridge.getGameHandler()?.putString(StringFog.decrypt(""),position,"")
    }

    /**
     * Each callback sends a tag string, the position and an empty value; customData is not
     * forwarded.
     */
    override fun onAdLoaded(adUnit: AdUnit, customData: String) {
        ActivityBridge.getGameHandler()?.putString(StringFog.decrypt(""),position,"")
    }


}
