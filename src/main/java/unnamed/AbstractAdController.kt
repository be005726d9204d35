/*
 * Base for ad controllers that report events for one placement. Each event carries a flag saying
 * whether the shared AdPoolCache holds any bids for that placement. Every method recomputes that
 * flag, builds a typed event from placementId and adSlot, and hands it to AdEventTracker.
 */
package unnamed

import com.bytedance.sdk.openadsdk.core.cache.StringFog

abstract class AbstractAdController(
    val placementId: String,
    private val adSlot: AdFormat
) {

    fun sendEvent(d: Map<String, Any?>?) {
        // The flag is 1 when bids exist for this placement and 0 otherwise, and it is stored as an
        // int in the event.
        val i = if (AdPoolCache.instance.hasAnyBids(placementId)) 1 else 0
        // Null values are dropped from the extra map before the cast, so the tracker gets only
        // non-null entries. A null map stays null.
        AdEventTracker.trackEvent(
            StringFog.decrypt(""),
            AdEventTracker.createTypedEvent(placementId, adSlot).putInt(StringFog.decrypt(""), i)
                .bundle,
            d?.filterValues { it != null } as Map<String, Any>?
        )
    }

    fun isEnabled(): Boolean {
        val i = if (AdPoolCache.instance.hasAnyBids(placementId)) 1 else 0
        AdEventTracker.trackEvent(
            StringFog.decrypt(""),
            AdEventTracker.createTypedEvent(placementId, adSlot).putInt(StringFog.decrypt(""), i)
                .putInt(StringFog.decrypt(""), i).bundle
        )
        // Every call both logs the check and returns whether bids exist, so asking also emits an
        // event.
        return i != 0
    }

    fun sendEventDirect(d: Map<String, Any?>?) {
        val i = if (AdPoolCache.instance.hasAnyBids(placementId)) 1 else 0
        AdEventTracker.trackEvent(
            StringFog.decrypt(""),
            AdEventTracker.createTypedEvent(placementId, adSlot).putInt(StringFog.decrypt(""), i)
                .bundle, d?.filterValues { it != null } as Map<String, Any>?
        )
    }
}
