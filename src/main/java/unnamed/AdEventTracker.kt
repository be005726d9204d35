/*
 * Builds ad analytics events from Bundles of ad fields and sends them through the tracker that
 * AdManager supplies. Callers assemble a Bundle with createEvent, createTypedEvent or
 * createAdEvent, optionally enriched by fillAdInfo, and pass it to trackEvent or
 * trackEventWithRequest. Both send paths take the same steps: add client and ad fields, copy every
 * Bundle entry, stamp InstantTimer marks for selected event names, merge extras, log and send.
 * They differ only in how the event is created and in whether the device id is attached.
 */
package unnamed

import android.os.Bundle
import com.bytedance.sdk.openadsdk.core.cache.StringFog

/**
 * 广告事件追踪:构建并发送广告事件。
 *
 * [trackEvent] 与 [trackEventWithRequest] 会自动附加事件所需的通用参数。
 */
object AdEventTracker {

    /**
     * Shared source value that both parameter builders attach to every event; it is fixed once,
     * when the object is initialised.
     */
    @JvmField
    val sourceKey: String = StringFog.decrypt("")

    /**
     * Adds ClientInfo fields and selected Bundle values for trackEventWithRequest, without the
     * device id. One value comes from resolveEventKey, using the Bundle's format label and the
     * builder's event name.
     */
    private fun appendCommonParams(builder: unnamed.EventBuilder, params: Bundle) {
        with(ClientInfo.getInstance()) {
            builder.addParam(StringFog.decrypt(""), appVersionCode.toString())
                .addParam(StringFog.decrypt(""), sourceKey)
                .addParam(StringFog.decrypt(""), token)
                .addParam(
                    StringFog.decrypt(""), params.getString(StringFog.decrypt(""))
                )
                .addParam(
                    StringFog.decrypt(""), params.getString(StringFog.decrypt(""))
                )
                .addParam(
                    StringFog.decrypt(""),
                    resolveEventKey(params.getString(StringFog.decrypt("")), builder.getEventName())
                )
                .addParam(
                    StringFog.decrypt(""), params.getString(StringFog.decrypt(""))
                )
                .addParam(
                    StringFog.decrypt(""), params.getString(StringFog.decrypt(""))
                )
                .addParam(StringFog.decrypt(""), userId)
                .addParam(StringFog.decrypt(""), userName)
        }
    }

    /**
     * Records an InstantTimer mark keyed by ad key and event name, but only for the names listed
     * below. A missing ad key or any other name leaves the timer untouched; getDurationLimited
     * reads intervals from this same timer.
     */
    private fun routeEvent(eventName: String, adKey: String?) {
        adKey ?: return
        when (eventName) {
            StringFog.decrypt(""), StringFog.decrypt(""), StringFog.decrypt(""), StringFog.decrypt(""), StringFog.decrypt(
                ""
            ), StringFog.decrypt(""), StringFog.decrypt(""), StringFog.decrypt(""), StringFog.decrypt(
                ""
            ) -> InstantTimer.getInstance().markTime(adKey, eventName)

            else -> {}
        }
    }

    /**
     * Native, banner, interstitial, video and app-open each return one of two values, depending on
     * whether the event equals that format's specific name. Any other or unrecognised label gets a
     * shared default.
     */
    private fun resolveEventKey(format: String?, event: String?): String {
        return when (AdFormat.FACTORY.fromLabel(format)) {
            AdFormat.FACTORY.getNative() ->
                if (StringFog.decrypt("") == event) StringFog.decrypt("") else StringFog.decrypt("")

            AdFormat.FACTORY.getBanner() ->
                if (StringFog.decrypt("") == event) StringFog.decrypt("") else StringFog.decrypt("")

            AdFormat.FACTORY.getInterstitial() ->
                if (StringFog.decrypt("") == event) StringFog.decrypt("") else StringFog.decrypt("")

            AdFormat.FACTORY.getVideo() ->
                if (StringFog.decrypt("") == event) StringFog.decrypt("") else StringFog.decrypt("")

            AdFormat.FACTORY.getAppOpen() ->
                if (StringFog.decrypt("") == event) StringFog.decrypt("") else StringFog.decrypt("")

            else -> StringFog.decrypt("")
        }
    }

    /**
     * Builder for trackEvent, created through the tracker's newEvent.
     */
    private fun buildRequest(event: String): unnamed.EventBuilder {
        return AdManager.getTracker().newEvent(event)
    }

    /**
     * Same fields as appendCommonParams plus the device id; used by trackEvent.
     */
    private fun appendAdParams(builder: unnamed.EventBuilder, params: Bundle) {
        with(ClientInfo.getInstance()) {
            builder.addParam(
                StringFog.decrypt(""), deviceId
            )
                .addParam(StringFog.decrypt(""), sourceKey)
                .addParam(
                    StringFog.decrypt(""), appVersionCode.toString()
                )
                .addParam(StringFog.decrypt(""), token)
                .addParam(
                    StringFog.decrypt(""), params.getString(StringFog.decrypt(""))
                )
                .addParam(
                    StringFog.decrypt(""), params.getString(StringFog.decrypt(""))
                )
                .addParam(
                    StringFog.decrypt(""),
                    resolveEventKey(params.getString(StringFog.decrypt("")), builder.getEventName())
                )
                .addParam(
                    StringFog.decrypt(""), params.getString(StringFog.decrypt(""))
                )
                .addParam(
                    StringFog.decrypt(""), params.getString(StringFog.decrypt(""))
                )
                .addParam(StringFog.decrypt(""), userId)
                .addParam(StringFog.decrypt(""), userName)
        }
    }

    /**
     * Builder for trackEventWithRequest, created through newEventByName.
     */
    private fun buildRequestByName(event: String): unnamed.EventBuilder {
        return AdManager.getTracker().newEventByName(event)
    }

    /**
     * Logs the full parameter map at debug level just before sending.
     */
    private fun logRequest(builder: unnamed.EventBuilder) {
        SdkLog.debug(StringFog.decrypt(""), builder.getParams().toString())
    }

    /**
     * Returns the interval between two timer marks, clamped to the range 0 to 1,000,000: a raw -5
     * becomes 0, 300 stays 300 and 2,500,000 becomes 1,000,000.
     */
    fun getDurationLimited(start: String, end:String): Long {
        val rawDuration = InstantTimer.getInstance().elapsedSince(start, end)
        val normalized = if (rawDuration < 0L) 0L else rawDuration
        return if (normalized > 1_000_000L) 1_000_000L else normalized
    }

    /**
     * Starts an event Bundle with source, format label, type and action. The result is stored even
     * when it is null, and the returned BundleBuilder lets fillAdInfo add more fields.
     */
    fun createEvent(
        source: String,
        format: AdFormat,
        type: String,
        action: String,
        result: String?=null
    ): BundleBuilder{
        val bundle = Bundle()
        bundle.putString(StringFog.decrypt(""),source)
        bundle.putString(StringFog.decrypt(""),format.getLabel())
        bundle.putString(StringFog.decrypt(""),type)
        bundle.putString(StringFog.decrypt(""),action)
        bundle.putString(StringFog.decrypt(""),result)
        return BundleBuilder(bundle)
    }

    fun fillAdInfo(builder: BundleBuilder,adInfo2: unnamed.AdRequestConfig.AdInfo?): BundleBuilder{
        // With a null adInfo, the zone value is the mapping of an empty id and both provider
        // fields become empty strings. The same builder is returned for chaining.
        builder.putString(StringFog.decrypt(""), unnamed.TrackingConfig.getMappedValue(adInfo2?.getZoneId() ?: ""))
        builder.putString(StringFog.decrypt(""), adInfo2?.getProviderType() ?: "")
        builder.putString(StringFog.decrypt(""), adInfo2?.getProviderName() ?: "")
        return builder
    }

    /**
     * Fills the Bundle from the request config plus the ad info registered for source; the
     * provider code is null when source has no ad info.
     */
    fun createAdEvent(
        source: String,
        adConfig: unnamed.AdRequestConfig,
        bundle: Bundle?=null
    ): BundleBuilder{
        val eventBundle = Bundle()
        eventBundle.putString(StringFog.decrypt(""),adConfig.getAdUnitId())
        eventBundle.putString(StringFog.decrypt(""),adConfig.getAdFormat().getLabel())
        eventBundle.putString(StringFog.decrypt(""),adConfig.getPlacement())
        eventBundle.putString(StringFog.decrypt(""),adConfig.getMediationId())
        val adInfo = adConfig.getAdInfo(source)
        eventBundle.putString(StringFog.decrypt(""),source)
        eventBundle.putString(StringFog.decrypt(""),adInfo?.getProviderCode())

        val builder = BundleBuilder(eventBundle)
        // An explicit bundle takes precedence; only when it is null are the ad info's extras
        // copied instead.
        builder.putAll(bundle?:adInfo?.getExtras())
        return builder
    }

    @Suppress("MagicNumber")
    fun trackEvent(eventName: String, params: Bundle, extraParams: Map<String, Any>?=null) {
        val eventBuilder = buildRequest(eventName)
        // Common fields go in first, and Bundle entries and extras are added after them.
        appendAdParams(eventBuilder, params)

        // Every Bundle entry is copied under its own key as a string, so a null value becomes the
        // text null.
        params.keySet().forEach { key -> eventBuilder.addParam(key, params[key].toString()) }

        val adKey = BundleExtractor.getString(StringFog.decrypt(""), params)
        routeEvent(eventName, adKey)

        // Extras are merged last. One of them, when present, is also added again as a string under
        // a separate key.
        extraParams?.let { ep ->
            eventBuilder.addParams(ep)
            if(ep[StringFog.decrypt("")] != null)
                eventBuilder.addParam(StringFog.decrypt(""),ep[StringFog.decrypt("")].toString())
        }

        logRequest(eventBuilder)
        eventBuilder.send()
    }

    /**
     * Minimal event Bundle holding only the source and format label, for events that carry no type
     * or action.
     */
    fun createTypedEvent(
        source: String,
        format: AdFormat,
    ): BundleBuilder{
        val bundle = Bundle()
        bundle.putString(StringFog.decrypt(""),source)
        bundle.putString(StringFog.decrypt(""),format.getLabel())
        return BundleBuilder(bundle)
    }


    @Suppress("MagicNumber")
    fun trackEventWithRequest(eventName:String, params: Bundle, extraParams: Map<String, Any>?=null) {
        // Same pipeline as trackEvent, but the event is created with newEventByName and no device
        // id is attached.
        val eventBuilder = buildRequestByName(eventName)
        appendCommonParams(eventBuilder, params)

        params.keySet().forEach { key -> eventBuilder.addParam(key, params[key].toString()) }

        val adKey = BundleExtractor.getString(StringFog.decrypt(""), params)
        routeEvent(eventName, adKey)

        extraParams?.let { ep ->
            eventBuilder.addParams(ep)
            if(ep[StringFog.decrypt("")] != null) eventBuilder.addParam(
                StringFog.decrypt(""),
                ep[StringFog.decrypt("")].toString()
            )
        }

        logRequest(eventBuilder)
        eventBuilder.send()
    }
}
