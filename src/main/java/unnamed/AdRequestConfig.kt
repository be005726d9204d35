/*
 * Holds the mutable settings for one ad request, filled in through setters and read back through
 * the AdUnit interface. A string that was never set reads as empty, and an unset format reads as
 * the rewarded format. Per-key AdInfo records are kept in a map, and the attached listener's
 * request config decides isRewarded.
 */
package unnamed

import android.os.Bundle

class AdRequestConfig : AdUnit {
    /**
     * Record of one ad result whose fields are all fixed except the extras Bundle, which setExtras
     * can replace after construction.
     */
    class AdInfo(
        private val zoneID: String? = null,
        private val adProviderType: String = "",
        private val adProviderCode: String = "",
        private val adProviderName: String = "",
        private val revenue: Double = 0.0,
        private var bundle: Bundle? = null,
    ) {

        fun getExtras(): Bundle? {
            return bundle
        }

        /**
         * Scales the stored revenue down by 1000 on every read: a stored 2500.0 returns 2.5.
         */
        fun getRevenue(): Double {
            return revenue / 1000
        }

        fun getProviderType(): String {
            return adProviderType
        }

        fun getZoneId(): String? {
            return zoneID
        }

        fun getProviderName(): String {
            return adProviderName
        }

        fun setExtras(extras: Bundle?) {
            this.bundle = extras
        }

        fun getProviderCode(): String {
            return adProviderCode
        }
    }

    private var adUnitId: String? = null
    private var adSlotId: String? = null
    private var adFormat: AdFormat? = null
    private var mediationId: String? = null
    private var placement: String? = null
    private var extras: Map<String, Any>? = null
    /**
     * putAdInfo with an existing key replaces the earlier entry, and getAdInfo returns null for
     * any key that was never put.
     */
    private val adInfos: MutableMap<String, AdInfo> = HashMap()
    private var listener: AdUnitConfig? = null

    fun setAdSlotId(adSlotId: String) {
        this.adSlotId = adSlotId
    }

    fun setListener(listener: AdUnitConfig?) {
        this.listener = listener
    }

    /**
     * Returns the ad slot id rather than a separate provider code, or empty when no slot id was
     * set.
     */
    override fun getAdProviderCode(): String {
        return adSlotId ?: ""
    }

    fun setMediationId(mediationId: String) {
        this.mediationId = mediationId
    }

    fun getAdInfo(key: String): AdInfo? {
        return adInfos[key]
    }

    fun setAdUnitId(adUnitId: String) {
        this.adUnitId = adUnitId
    }

    fun setExtras(extras: Map<String, Any>) {
        this.extras = extras
    }

    fun getListener(): AdUnitConfig? {
        return listener
    }

    fun getExtras(): Map<String, Any>? = extras
    fun setPlacement(placement: String) {
        this.placement = placement
    }

    fun setAdFormat(adFormat: AdFormat) {
        this.adFormat = adFormat
    }

    override fun getAdFormat(): AdFormat {
        // Falls back to AdFormat.getRewarded() when setAdFormat was never called.
        return adFormat ?: AdFormat.getRewarded()
    }

    override fun getAdUnitId(): String {
        return adUnitId ?: ""
    }

    fun putAdInfo(key: String, info: AdInfo) {
        adInfos[key] = info
    }

    fun getMediationId(): String {
        return mediationId ?: ""
    }

    fun getPlacement(): String {
        return placement ?: ""
    }

    /**
     * True only when the listener's request config reports the value 1.
     */
    fun isRewarded(): Boolean {
        // False when there is no listener, when its request config is null, or when
        // requestParallel holds anything other than 1.
        return listener?.requestConfig?.requestParallel == 1
    }
}
