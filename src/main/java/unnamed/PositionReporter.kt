package unnamed

import com.bytedance.sdk.openadsdk.core.cache.StringFog

class PositionReporter(private val position:Int):AdTrackable {
    override fun onAdLoaded(
        adObject: AdUnit,
        customData: String
    ) {
        ActivityBridge.getGameHandler()?.putString(StringFog.decrypt(""),position,"")
    }

    override fun onAdFailed(
        adUnit: AdUnit,
        error: AdInfoProvider,
        placementId: String
    ) {
        ActivityBridge.getGameHandler()?.putString(StringFog.decrypt(""),position,"")
    }

    override fun onAdShown(adUnit: AdUnit, customData: String) {
        ActivityBridge.getGameHandler()?.putString(StringFog.decrypt(""),position,"")
    }

    override fun onAdClosed(adObject: AdUnit, currentAdCode: String) {
        ActivityBridge.getGameHandler()?.putString(StringFog.decrypt(""),position,"")
    }

    override fun onAdRewarded(
        adUnit: AdUnit,
        event: AdInfoProvider,
        placementId: String
    ) {
        ActivityBridge.getGameHandler()?.putString(StringFog.decrypt(""),position,"")
    }

    override fun onAdClicked(adUnit: AdUnit, customData: String) {
        ActivityBridge.getGameHandler()?.putString(StringFog.decrypt(""),position,"")
    }


}
