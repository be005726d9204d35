package unnamed

import com.applovin.mediation.MaxReward
import com.bytedance.sdk.openadsdk.core.cache.StringFog

import org.json.JSONObject

class PositionEventReporter(private val position: Int):AdEventListener3{

    override fun onAdVideoComplete(fixedSlot: AdUnit, networkName: String) {
        ActivityBridge.getGameHandler()?.putString(StringFog.decrypt(""), position, "")
    }

    override fun onAdCancelled(fixedSlot: AdUnit, msg: String) {
        ActivityBridge.getGameHandler()?.putString(StringFog.decrypt(""), position, "")
    }

    override fun onAdLoadFailed(
        fixedSlot: AdUnit,
        mediator: AdInfoProvider,
        msg: String
    ) {
        ActivityBridge.getGameHandler()?.putString(StringFog.decrypt(""), position, mediator.networkName)
    }

    override fun onAdLoaded(fixedSlot: AdUnit, networkName: String) {
        ActivityBridge.getGameHandler()?.putString(StringFog.decrypt(""), position, "")
    }

    override fun onAdShown(fixedSlot: AdUnit, networkName: String) {
        ActivityBridge.getGameHandler()?.putString(StringFog.decrypt(""), position, "")
    }

    override fun onAdShowFailed(
        fixedSlot: AdUnit,
        mediator: AdInfoProvider,
        msg: String
    ) {
        ActivityBridge.getGameHandler()?.putString(StringFog.decrypt(""), position, mediator.networkName)
    }

    override fun onAdClosed(fixedSlot: AdUnit, networkName: String) {
        ActivityBridge.getGameHandler()?.putString(StringFog.decrypt(""), position, "")
    }

    override fun onAdRewarded(fixedSlot: AdUnit, reward: MarkerInterface, networkName: String) {
        var json = JSONObject()
        if (reward is MaxReward) {
            Logger2.debug(StringFog.decrypt(""), StringFog.decrypt("") + position + StringFog.decrypt("") + reward.label + StringFog.decrypt("") + reward.amount + "]")
            json.put(StringFog.decrypt(""), reward.label)
            json.put(StringFog.decrypt(""), reward.amount);
        } else {
            json.put(StringFog.decrypt(""), 0);
            json.put(StringFog.decrypt(""), "")
        }
        ActivityBridge.getGameHandler()?.putString(StringFog.decrypt(""), position, json.toString())
    }

    override fun onAdClicked(fixedSlot: AdUnit, networkName: String) {
        ActivityBridge.getGameHandler()?.putString(StringFog.decrypt(""), position, "")
    }
}
