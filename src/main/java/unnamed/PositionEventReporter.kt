package unnamed

import com.applovin.mediation.MaxReward
import com.bytedance.sdk.openadsdk.core.cache.StringFog

import org.json.JSONObject

class PositionEventReporter(private val position: Int):AdEventListener3{

    override fun onAdLoaded2(fixedSlot: AdUnit, networkName: String) {
        ActivityBridge.getGameHandler()?.putString(StringFog.decrypt(""), position, "")
    }

    override fun onAdFailed(fixedSlot: AdUnit, msg: String) {
        ActivityBridge.getGameHandler()?.putString(StringFog.decrypt(""), position, "")
    }

    override fun onAdFailed(
        fixedSlot: AdUnit,
        mediator: AdInfoProvider,
        msg: String
    ) {
        ActivityBridge.getGameHandler()?.putString(StringFog.decrypt(""), position, mediator.networkName)
    }

    override fun onAdClicked(fixedSlot: AdUnit, networkName: String) {
        ActivityBridge.getGameHandler()?.putString(StringFog.decrypt(""), position, "")
    }

    override fun onAdClosed(fixedSlot: AdUnit, networkName: String) {
        ActivityBridge.getGameHandler()?.putString(StringFog.decrypt(""), position, "")
    }

    override fun onAdRewarded(
        fixedSlot: AdUnit,
        mediator: AdInfoProvider,
        msg: String
    ) {
        ActivityBridge.getGameHandler()?.putString(StringFog.decrypt(""), position, mediator.networkName)
    }

    override fun onAdLoaded(fixedSlot: AdUnit, networkName: String) {
        ActivityBridge.getGameHandler()?.putString(StringFog.decrypt(""), position, "")
    }

    override fun onAdResponse(fixedSlot: AdUnit, reward: MarkerInterface, networkName: String) {
        var json = JSONObject()
        if (reward is MaxReward) {
            SdkLog.debug(StringFog.decrypt(""), StringFog.decrypt("") + position + StringFog.decrypt("") + reward.label + StringFog.decrypt("") + reward.amount + "]")
            json.put(StringFog.decrypt(""), reward.label)
            json.put(StringFog.decrypt(""), reward.amount);
        } else {
            json.put(StringFog.decrypt(""), 0);
            json.put(StringFog.decrypt(""), "")
        }
        ActivityBridge.getGameHandler()?.putString(StringFog.decrypt(""), position, json.toString())
    }

    override fun onAdShown(fixedSlot: AdUnit, networkName: String) {
        ActivityBridge.getGameHandler()?.putString(StringFog.decrypt(""), position, "")
    }
}
