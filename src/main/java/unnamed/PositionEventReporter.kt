/*
 * Forwards rewarded-video ad events to the game through ActivityBridge's game handler, one
 * putString call per callback. Each call carries an event key, the slot position given at
 * construction and a payload. Most callbacks send an empty payload, the failure callbacks send the
 * mediator's network name, and the reward callback sends a JSON string.
 */
package unnamed

import com.applovin.mediation.MaxReward
import com.bytedance.sdk.openadsdk.core.cache.StringFog

import org.json.JSONObject

/**
 * Every event is reported with this same position, so one instance serves one slot.
 */
class PositionEventReporter(private val position: Int):RewardedVideoListener{

    override fun onAdVideoComplete(adUnit: AdUnit, networkName: String) {
        ActivityBridge.getGameHandler()?.putString(StringFog.decrypt(""), position, "")
    }

    override fun onAdCancelled(adUnit: AdUnit, msg: String) {
        ActivityBridge.getGameHandler()?.putString(StringFog.decrypt(""), position, "")
    }

    override fun onAdLoadFailed(
        adUnit: AdUnit,
        mediator: AdInfoProvider,
        msg: String
    ) {
        // Unlike the success events, load and show failures carry the mediator's network name as
        // the payload.
        ActivityBridge.getGameHandler()?.putString(StringFog.decrypt(""), position, mediator.networkName)
    }

    override fun onAdLoaded(adUnit: AdUnit, networkName: String) {
        ActivityBridge.getGameHandler()?.putString(StringFog.decrypt(""), position, "")
    }

    override fun onAdShown(adUnit: AdUnit, networkName: String) {
        ActivityBridge.getGameHandler()?.putString(StringFog.decrypt(""), position, "")
    }

    override fun onAdShowFailed(
        adUnit: AdUnit,
        mediator: AdInfoProvider,
        msg: String
    ) {
        ActivityBridge.getGameHandler()?.putString(StringFog.decrypt(""), position, mediator.networkName)
    }

    override fun onAdClosed(adUnit: AdUnit, networkName: String) {
        ActivityBridge.getGameHandler()?.putString(StringFog.decrypt(""), position, "")
    }

    override fun onAdRewarded(adUnit: AdUnit, reward: MarkerInterface, networkName: String) {
        // For a MaxReward with label "coins" and amount 10, the JSON holds those two values; any
        // other reward type gets 0 and an empty string instead.
        var json = JSONObject()
        if (reward is MaxReward) {
            SdkLog.debug(StringFog.decrypt(""), StringFog.decrypt("") + position + StringFog.decrypt("") + reward.label + StringFog.decrypt("") + reward.amount + "]")
            json.put(StringFog.decrypt(""), reward.label)
            json.put(StringFog.decrypt(""), reward.amount);
        } else {
            json.put(StringFog.decrypt(""), 0);
            json.put(StringFog.decrypt(""), "")
        }
        // If getGameHandler() returns null, the safe call drops the event without any error.
        ActivityBridge.getGameHandler()?.putString(StringFog.decrypt(""), position, json.toString())
    }

    override fun onAdClicked(adUnit: AdUnit, networkName: String) {
        ActivityBridge.getGameHandler()?.putString(StringFog.decrypt(""), position, "")
    }
}
