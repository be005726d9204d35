/*
 * Drives one ad unit through load and show on a single adapter and reports every lifecycle event.
 * requestAd resolves the unit id, binds the caller's callback and activity to the shared inner
 * handler, posts the format-specific load to the main thread and tracks a request event. showAd
 * binds again, stores the bid for the next shown report and posts the format-specific show. The
 * adapter reports back to the inner handler, which tracks each event, registers load prices with
 * AdPoolCache and forwards to the bound AdCallback. The branch on unitRequest.config decides which
 * adapter interface is cast to, so the adapter must implement the one for its configured format.
 */
package unnamed

import android.app.Activity
import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import com.applovin.mediation.MaxAd
import com.bytedance.sdk.openadsdk.core.cache.StringFog

/**
 * adConfig supplies the per-unit ad info and extras used in every tracked event, while adapter
 * does the network work for load, preload, show and destroy.
 */
class AdController(
    private val adConfig: AdRequestConfig,
    val unitRequest: AdUnitRequest,
    private val adapter: BaseModule
) {
    var loadCallback: AdCallback? = null
    /**
     * Written only by requestAd, from the session. Every report, callback and AdPoolCache entry
     * reads it at event time, so anything reported before the first requestAd carries the initial
     * value.
     */
    private var unitId: String = ""
    /**
     * Holds -3 until the preload callback in loadAd stores the code the adapter reported.
     */
    var resultCode: Int = -3
    /**
     * -1 marks it as unset, and requestAd then reads it once from ActivityBridge. setContainer and
     * showInContainer overwrite it directly. It is passed only to the interstitial load.
     */
    var position: Int = -1
        private set
    /**
     * Set by setEcpm, where a null currency becomes an empty string.
     */
    var currency: String = ""
        private set
    /**
     * One handler serves every load and show of this controller, so its callback and activity are
     * those bound by the most recent requestAd or showAd.
     */
    private val callbackHandler = AdCallbackHandler()
    /**
     * Fallback that getEcpm returns when remote config has no value for its key.
     */
    private var ecpm: Double = 0.0
    /**
     * Handed to the interstitial load together with position; set by setContainer or
     * showInContainer.
     */
    var container: ViewGroup? = null
        private set

    /**
     * Implements all five listener interfaces so the same object can be given to any format's
     * adapter. Being inner, it reads the controller's current unitId and adConfig whenever an
     * event arrives.
     */
    inner class AdCallbackHandler : RewardedEventListener,
        InterstitialEventListener, SplashAdCallback, NativeAdCallback, StateCallbacks {

        /**
         * Lateinit, so any event that reaches callback before bindActivity has run throws
         * UninitializedPropertyAccessException.
         */
        private lateinit var callback: AdCallback
        /**
         * Set by showAd through setAd and passed with the next shown event, then cleared. A second
         * shown event for the same show therefore passes null and reports empty floor strings.
         */
        private var bid: BidInfo? = null
        private lateinit var activity: Activity

        /**
         * Replaces any earlier binding; events from an earlier request are then delivered to the
         * new callback.
         */
        fun bindActivity(
            callback: AdCallback,
            activity: Activity
        ) {
            this.callback = callback
            this.activity = activity
        }

        fun setAd(ad: BidInfo) {
            bid = ad
        }

        /**
         * Tracks a load failure without extras and without calling the callback; requestAd uses it
         * for an empty unit id.
         */
        fun notifyFailure(adError: MediationError) {
            reportFailure(null, adError)
        }

        /**
         * Each report helper builds the same base event from unitId and its ad info, merges the
         * adapter extras, adds a duration from getDurationLimited and tracks the bundle. Click,
         * reward, show, show failure and close go through trackEventWithRequest with adConfig
         * extras, while load and load failure use trackEvent without them.
         */
        private fun reportClicked(extras: Bundle?) {
            val adInfo: AdRequestConfig.AdInfo? = adConfig.getAdInfo(unitId)
            val baseEvent = AdEventTracker.createAdEvent(unitId, adConfig)
            val eventBuilder = AdEventTracker.fillAdInfo(baseEvent, adInfo)
                .putAll(extras)
            AdEventTracker.trackEventWithRequest(
                StringFog.decrypt(""),
                eventBuilder.putLong(
                    StringFog.decrypt(""),
                    AdEventTracker.getDurationLimited(unitId, StringFog.decrypt(""))
                )
                    .bundle,
                adConfig.getExtras()
            )
        }

        /**
         * Reached from every load-success callback, after the extras were stored on the ad info.
         */
        private fun reportLoaded(extras: Bundle?) {
            val adInfo: AdRequestConfig.AdInfo? = adConfig.getAdInfo(unitId)
            val baseEvent = AdEventTracker.createAdEvent(unitId, adConfig)
            val eventBuilder = AdEventTracker.fillAdInfo(baseEvent, adInfo)
                .putAll(extras)
            AdEventTracker.trackEvent(
                StringFog.decrypt(""),
                eventBuilder.putLong(
                    StringFog.decrypt(""),
                    AdEventTracker.getDurationLimited(unitId, StringFog.decrypt(""))
                )
                    .bundle
            )
        }

        /**
         * Reached only from onRewardEarned, before the reward is forwarded.
         */
        private fun reportReward(extras: Bundle?) {
            val adInfo: AdRequestConfig.AdInfo? = adConfig.getAdInfo(unitId)
            val baseEvent = AdEventTracker.createAdEvent(unitId, adConfig)
            val eventBuilder = AdEventTracker.fillAdInfo(baseEvent, adInfo)
                .putAll(extras)
            AdEventTracker.trackEventWithRequest(
                StringFog.decrypt(""),
                eventBuilder.putLong(
                    StringFog.decrypt(""),
                    AdEventTracker.getDurationLimited(unitId, StringFog.decrypt(""))
                )
                    .bundle,
                adConfig.getExtras()
            )
        }

        // Reports the shown ad with its bid details and stores the time it was shown
        private fun reportShown(extras: Bundle?) {
            val listener = adConfig.getListener()
            val config = listener?.requestConfig
            val adInfo: AdRequestConfig.AdInfo? = adConfig.getAdInfo(unitId)
            val baseEvent = AdEventTracker.createAdEvent(unitId, adConfig)
            val eventBuilder = AdEventTracker.fillAdInfo(baseEvent, adInfo)
                .putInt(StringFog.decrypt(""), config?.requestParallel ?: 0)
            // Both floor strings are empty when no bid is stored, for example after an earlier
            // shown event cleared it.
            val floorText: String = bid?.getFloorText() ?: ""
            val formattedFloor: String = bid?.formatFloor() ?: ""
            AdEventTracker.trackEventWithRequest(
                StringFog.decrypt(""),
                eventBuilder.putString(StringFog.decrypt(""), floorText)
                    .putString(StringFog.decrypt(""), formattedFloor)
                    .putAll(extras)
                    .putLong(
                        StringFog.decrypt(""),
                        AdEventTracker.getDurationLimited(unitId, StringFog.decrypt(""))
                    )
                    .bundle,
                adConfig.getExtras()
            )
            // Uses the bound activity, so bindActivity must already have run; the stored time is
            // written after the event is tracked.
            PrefsStore.getInstance(activity).putLong(
                StringFog.decrypt(""),
                System.currentTimeMillis()
            )
        }

        private fun reportFailure(extras: Bundle?, adError: MediationError) {
            val adInfo: AdRequestConfig.AdInfo? = adConfig.getAdInfo(unitId)
            val baseEvent = AdEventTracker.createAdEvent(unitId, adConfig)
            val eventBuilder = AdEventTracker.fillAdInfo(baseEvent, adInfo)
                .putAll(extras)
            // Third-party values win when present. For example, with thirdSdkErrorCode null and
            // priority 2 the event carries 2, and the message likewise falls back to networkName.
            val errorCode = adError.thirdSdkErrorCode ?: adError.priority
            val errorMsg = adError.thirdSdkErrorMsg ?: adError.networkName
            AdEventTracker.trackEvent(
                StringFog.decrypt(""),
                eventBuilder.putInt(StringFog.decrypt(""), errorCode)
                    .putString(StringFog.decrypt(""), errorMsg)
                    .putLong(
                        StringFog.decrypt(""),
                        AdEventTracker.getDurationLimited(unitId, StringFog.decrypt(""))
                    )
                    .bundle
            )
        }

        /**
         * Carries the same error fields as reportFailure, but is tracked with the request extras
         * because it belongs to a show.
         */
        private fun reportShowFailed(extras: Bundle?, adError: MediationError) {
            val adInfo: AdRequestConfig.AdInfo? = adConfig.getAdInfo(unitId)
            val baseEvent = AdEventTracker.createAdEvent(unitId, adConfig)
            val eventBuilder = AdEventTracker.fillAdInfo(baseEvent, adInfo)
                .putAll(extras)
            val errorCode = adError.thirdSdkErrorCode ?: adError.priority
            val errorMsg = adError.thirdSdkErrorMsg ?: adError.networkName
            AdEventTracker.trackEventWithRequest(
                StringFog.decrypt(""),
                eventBuilder.putInt(StringFog.decrypt(""), errorCode)
                    .putString(StringFog.decrypt(""), errorMsg)
                    .putLong(
                        StringFog.decrypt(""),
                        AdEventTracker.getDurationLimited(unitId, StringFog.decrypt(""))
                    )
                    .bundle,
                adConfig.getExtras()
            )
        }

        private fun reportClosed(extras: Bundle?) {
            val adInfo: AdRequestConfig.AdInfo? = adConfig.getAdInfo(unitId)
            val baseEvent = AdEventTracker.createAdEvent(unitId, adConfig)
            val eventBuilder = AdEventTracker.fillAdInfo(baseEvent, adInfo)
                .putAll(extras)
            AdEventTracker.trackEventWithRequest(
                StringFog.decrypt(""),
                eventBuilder.putLong(
                    StringFog.decrypt(""),
                    AdEventTracker.getDurationLimited(unitId, StringFog.decrypt(""))
                )
                    .bundle,
                adConfig.getExtras()
            )
        }

        /**
         * Every shown-type callback (this one, onRewardedShown, onInterstitialShown, onDisplayed,
         * onAdImpression) logs, tracks, forwards the bid and then clears it. Clearing has to come
         * last because both reportShown and the callback read bid.
         */
        override fun onAdShown(extras: Bundle) {
            logTrace(StringFog.decrypt("") + extras)
            reportShown(extras)
            callback.onShown(unitId, extras, adConfig, bid)
            bid = null
        }

        /**
         * Click-type callbacks, including onOpened, share this path: track the click, then forward
         * it without a bid.
         */
        override fun onAdClicked(extras: Bundle) {
            logTrace(StringFog.decrypt(""))
            reportClicked(extras)
            callback.onClicked(unitId, extras, adConfig)
        }

        /**
         * Close-type callbacks, including onDismissed and onAdHidden, track the close and then
         * forward it.
         */
        override fun onAdClosed(extras: Bundle) {
            logTrace(StringFog.decrypt(""))
            reportClosed(extras)
            callback.onClosed(unitId, extras, adConfig)
        }

        /**
         * Show-failure callbacks log at warning level, track with request extras and forward the
         * error to onShowFailed.
         */
        override fun onAdShowFailed(extras: Bundle, adError: MediationError) {
            logEvent(StringFog.decrypt("") + adError)
            reportShowFailed(extras, adError)
            callback.onShowFailed(unitId, extras, adConfig, adError)
        }

        override fun onRewardedClicked(extras: Bundle?) {
            logTrace(StringFog.decrypt(""))
            reportClicked(extras)
            callback.onClicked(unitId, extras, adConfig)
        }

        override fun onRewardedShown(extras: Bundle?) {
            logTrace(StringFog.decrypt("") + extras)
            reportShown(extras)
            callback.onShown(unitId, extras, adConfig, bid)
            bid = null
        }

        /**
         * Load-success callbacks read the price from extras and register it with AdPoolCache under
         * unitId with this controller. A missing key gives 0.0 from Bundle.getDouble, and the
         * nullable variants also use 0.0 when extras is null.
         */
        override fun onAdLoaded(extras: Bundle) {
            logTrace(StringFog.decrypt("") + extras)
            val price: Double = extras.getDouble(StringFog.decrypt(""))
            AdPoolCache.addBid(unitId, price, adConfig, this@AdController)
            val adInfo = adConfig.getAdInfo(unitId)
            // Stored before reportLoaded, which looks up the same ad info for the event.
            adInfo?.setExtras(extras)
            reportLoaded(extras)
            callback.onLoadSuccess(unitId, extras, adConfig)
        }

        override fun onInterstitialClicked(extras: Bundle?) {
            logTrace(StringFog.decrypt(""))
            reportClicked(extras)
            callback.onClicked(unitId, extras, adConfig)
        }

        /**
         * Load-failure callbacks log at warning level, track without request extras and forward
         * the error to onLoadFailed.
         */
        override fun onAdLoadFailed(extras: Bundle, adError: MediationError) {
            logEvent(StringFog.decrypt("") + adError)
            reportFailure(extras, adError)
            callback.onLoadFailed(unitId, extras, adConfig, adError)
        }

        override fun onRewardedShowFailed(extras: Bundle?, adError: MediationError) {
            logEvent(StringFog.decrypt("") + adError)
            reportShowFailed(extras, adError)
            callback.onShowFailed(unitId, extras, adConfig, adError)
        }

        override fun onRewardedLoadFailed(extras: Bundle?, adError: MediationError) {
            logEvent(StringFog.decrypt("") + adError)
            reportFailure(extras, adError)
            callback.onLoadFailed(unitId, extras, adConfig, adError)
        }

        override fun onRewardedLoaded(extras: Bundle?) {
            logTrace(StringFog.decrypt("") + extras)
            val price: Double = extras?.getDouble(StringFog.decrypt("")) ?: 0.0
            AdPoolCache.addBid(unitId, price, adConfig, this@AdController)
            val adInfo = adConfig.getAdInfo(unitId)
            adInfo?.setExtras(extras)
            reportLoaded(extras)
            callback.onLoadSuccess(unitId, extras, adConfig)
        }

        override fun onInterstitialShown(extras: Bundle?) {
            logTrace(StringFog.decrypt("") + extras)
            reportShown(extras)
            callback.onShown(unitId, extras, adConfig, bid)
            bid = null
        }

        /**
         * Forwarded without any tracked event.
         */
        override fun onRewardedVideoComplete() {
            logTrace(StringFog.decrypt(""))
            callback.onVideoComplete(unitId, adConfig)
        }

        /**
         * Forwarded as a hidden view with only adConfig; onMaxAdCollapsed takes the same path.
         * Neither is tracked.
         */
        override fun onMaxAdHidden(ad: MaxAd) {
            logTrace(StringFog.decrypt(""))
            callback.onViewHidden(adConfig)
        }

        override fun onInterstitialLoaded(extras: Bundle?) {
            logTrace(StringFog.decrypt("") + extras)
            val price: Double = extras?.getDouble(StringFog.decrypt("")) ?: 0.0
            AdPoolCache.addBid(unitId, price, adConfig, this@AdController)
            val adInfo = adConfig.getAdInfo(unitId)
            adInfo?.setExtras(extras)
            reportLoaded(extras)
            callback.onLoadSuccess(unitId, extras, adConfig)
        }

        override fun onInterstitialLoadFailed(extras: Bundle?, adError: MediationError) {
            logEvent(StringFog.decrypt("") + adError)
            reportFailure(extras, adError)
            callback.onLoadFailed(unitId, extras, adConfig, adError)
        }

        override fun onRewardedClosed(extras: Bundle) {
            logTrace(StringFog.decrypt(""))
            reportClosed(extras)
            callback.onClosed(unitId, extras, adConfig)
        }

        override fun onInterstitialClosed(extras: Bundle?) {
            logTrace(StringFog.decrypt(""))
            reportClosed(extras)
            callback.onClosed(unitId, extras, adConfig)
        }

        override fun onLoadError(extras: Bundle, adError: MediationError) {
            logEvent(StringFog.decrypt("") + adError)
            reportFailure(extras, adError)
            callback.onLoadFailed(unitId, extras, adConfig, adError)
        }

        override fun onDisplayed(extras: Bundle) {
            logTrace(StringFog.decrypt("") + extras)
            reportShown(extras)
            callback.onShown(unitId, extras, adConfig, bid)
            bid = null
        }

        /**
         * Forwarded without tracking and without extras.
         */
        override fun onRewardedCancelled() {
            logTrace(StringFog.decrypt(""))
            callback.onCancelled(unitId, adConfig)
        }

        /**
         * The reward is always tracked, but the callback is reached only when adRef is non-null.
         */
        override fun onRewardEarned(extras: Bundle?, adRef: MarkerInterface?) {
            logTrace(StringFog.decrypt("") + adRef)
            reportReward(extras)
            adRef?.let { callback.onReward(unitId, extras, adConfig, it) }
        }

        override fun onNativeAdLoadFailed(extras: Bundle, adError: MediationError) {
            logEvent(StringFog.decrypt("") + adError)
            reportFailure(extras, adError)
            callback.onLoadFailed(unitId, extras, adConfig, adError)
        }

        override fun onInterstitialShowFailed(extras: Bundle?, adError: MediationError) {
            logEvent(StringFog.decrypt("") + adError)
            reportShowFailed(extras, adError)
            callback.onShowFailed(unitId, extras, adConfig, adError)
        }

        override fun onShowError(extras: Bundle, adError: MediationError) {
            logEvent(StringFog.decrypt("") + adError)
            reportShowFailed(extras, adError)
            callback.onShowFailed(unitId, extras, adConfig, adError)
        }

        override fun onDismissed(extras: Bundle) {
            logTrace(StringFog.decrypt(""))
            reportClosed(extras)
            callback.onClosed(unitId, extras, adConfig)
        }

        override fun onAdImpression(extras: Bundle) {
            logTrace(StringFog.decrypt("") + extras)
            reportShown(extras)
            callback.onShown(unitId, extras, adConfig, bid)
            bid = null
        }

        override fun onOpened(extras: Bundle) {
            logTrace(StringFog.decrypt(""))
            reportClicked(extras)
            callback.onClicked(unitId, extras, adConfig)
        }

        override fun onLoadSucceeded(extras: Bundle) {
            logTrace(StringFog.decrypt("") + extras)
            val price: Double = extras.getDouble(StringFog.decrypt(""))
            AdPoolCache.addBid(unitId, price, adConfig, this@AdController)
            val adInfo = adConfig.getAdInfo(unitId)
            adInfo?.setExtras(extras)
            reportLoaded(extras)
            callback.onLoadSuccess(unitId, extras, adConfig)
        }

        override fun onAdHidden(extras: Bundle) {
            logTrace(StringFog.decrypt(""))
            reportClosed(extras)
            callback.onClosed(unitId, extras, adConfig)
        }

        override fun onNativeAdClicked(extras: Bundle) {
            logTrace(StringFog.decrypt(""))
            reportClicked(extras)
            callback.onClicked(unitId, extras, adConfig)
        }

        override fun onMaxAdCollapsed(ad: MaxAd) {
            logTrace(StringFog.decrypt(""))
            callback.onViewHidden(adConfig)
        }

        /**
         * Follows the same load-success path as the other load callbacks, keyed by the price in
         * extras.
         */
        override fun onAdViewReady(view: View?, extras: Bundle) {
            logTrace(StringFog.decrypt("") + extras)
            val price: Double = extras.getDouble(StringFog.decrypt(""))
            AdPoolCache.addBid(unitId, price, adConfig, this@AdController)
            val adInfo = adConfig.getAdInfo(unitId)
            adInfo?.setExtras(extras)
            reportLoaded(extras)
            callback.onLoadSuccess(unitId, extras, adConfig)
        }
    }

    /**
     * Lifecycle traces go to debug, while logEvent sends errors and unmatched formats to warning.
     */
    private fun logTrace(message: String) {
        AdLogger.logDebug(message)
    }

    private fun logEvent(message: String) {
        AdLogger.logWarning(message)
    }

    fun getRequest(): AdUnitRequest = unitRequest

    /**
     * The key joins the format label, provider name and provider type with a suffix, then applies
     * a replacement. With no ad info, both provider parts appear as the text null. The remote
     * value wins, and otherwise the value from setEcpm is returned.
     */
    fun getEcpm(): Double {
        val adInfo: AdRequestConfig.AdInfo? = adConfig.getAdInfo(unitId)
        val configKey =
            "${adConfig.getAdFormat().label}-${adInfo?.getProviderName()}-${
                adInfo?.getProviderType()
            }${StringFog.decrypt("")}"
                .replace(StringFog.decrypt(""), StringFog.decrypt(""))
        return RemoteConfigReader.getDoubleValue(configKey) ?: ecpm
    }

    fun requestAd(activity: Activity, callback: AdCallback) {
        // Re-resolved on every call, so a session that now yields different content changes the id
        // that later events use.
        unitId = unitRequest.getSession().getResolvedContent()
        // This path returns before binding, so the handler keeps its previous binding. The caller
        // is told about the invalid argument directly, and notifyFailure only tracks it.
        if (unitId.isNullOrEmpty()) {
            callback.onLoadFailed(unitId, null, adConfig, MediationError.getErrorInvalidArg())
            callbackHandler.notifyFailure(MediationError.getErrorInvalidArg())
            return
        }
        // The lookup runs only while position is still unset. A value from setContainer or
        // showInContainer skips it, unless that value is itself -1.
        if (position == -1) {
            position =
                ActivityBridge.getInt(StringFog.decrypt(""), -1, "")
            logTrace(StringFog.decrypt("") + position)
        }
        val prefs = PrefsStore.getInstance(activity)
        // Stores the request time before the load starts.
        prefs.putLong(StringFog.decrypt(""), System.currentTimeMillis())
        // Binding happens before the load is posted, so that adapter events from this load find
        // the callback and activity.
        callbackHandler.bindActivity(callback, activity)
        // The load is handed to the main thread, and the request event below is tracked right
        // after posting.
        MainThreadPoster.post { loadAdByFormat(activity) }
        val adInfo: AdRequestConfig.AdInfo? = adConfig.getAdInfo(unitId)
        val surplus = AdEventTracker.fillAdInfo(
            AdEventTracker.createAdEvent(unitId, adConfig),
            adInfo)
        AdEventTracker.trackEvent(StringFog.decrypt(""), surplus.bundle)
    }

    // Starts the load on the adapter that matches the configured ad format
    private fun loadAdByFormat(activity: Activity) {
        // A format outside these five branches starts no load and logs nothing. A cast fails with
        // ClassCastException if the adapter lacks the interface for its format. Only interstitial
        // receives container and position.
        when (unitRequest.config) {
            AdFormat.FACTORY.banner ->
                (adapter as AdShowListener).requestAd(unitRequest.getSession(), activity, callbackHandler)

            AdFormat.FACTORY.video ->
                (adapter as AdActionListener).requestAd(unitRequest.getSession(), activity, callbackHandler)

            AdFormat.FACTORY.unknown ->
                (adapter as NativeAdDisplayer).requestAd(unitRequest.getSession(), activity, callbackHandler)

            AdFormat.FACTORY.native ->
                (adapter as AdDisplayer).requestAd(unitRequest.getSession(), activity, callbackHandler)

            AdFormat.FACTORY.interstitial ->
                (adapter as AdDisplayListener).requestAd(
                    unitRequest.getSession(), activity, container, position, callbackHandler
                )
        }
    }

    /**
     * Called from outside to set the fallback eCPM that getEcpm returns.
     */
    fun setEcpm(value: Double, currency: String?) {
        ecpm = value
        this.currency = currency ?: ""
    }

    /**
     * Preloading goes straight to the adapter, without binding the handler. The reported code is
     * kept in resultCode before it is passed to the listener, and a null listener is skipped.
     */
    fun loadAd(adUnitId: String, activity: Activity, listener: PreloadCallback?) {
        adapter.preload(
            unitRequest.getSession(),
            activity,
            object : AdShowController.ShowCallback {
                override fun onResult(code: Int) {
                    resultCode = code
                    logTrace(StringFog.decrypt("") + code)
                    listener?.onResult(code)
                }
            })
    }

    /**
     * Routes the bid to the adapter interface for the format, and logs a warning for any other
     * format.
     */
    fun setBid(bid: BidInfo) {
        when (unitRequest.config) {
            AdFormat.FACTORY.banner ->
                (adapter as AdShowListener).setBid(bid)

            AdFormat.FACTORY.video ->
                (adapter as AdActionListener).setBid(bid)

            AdFormat.FACTORY.unknown ->
                (adapter as NativeAdDisplayer).setBid(bid)

            AdFormat.FACTORY.native ->
                (adapter as AdDisplayer).setBid(bid)

            AdFormat.FACTORY.interstitial ->
                (adapter as AdDisplayListener).setBid(bid)

            else -> logEvent(StringFog.decrypt(""))
        }
    }

    /**
     * Uses the unitId from the last requestAd. The bid is stored on the handler before the show is
     * posted, so the shown event can report it.
     */
    fun showAd(activity: Activity, callback: AdCallback, bid: BidInfo, adContainer: ViewGroup?) {
        unitRequest.reportEvent(adConfig.getExtras())
        callbackHandler.bindActivity(callback, activity)
        callbackHandler.setAd(bid)
        val response = unitRequest.getSession(bid)
        // The show is posted to the main thread, and the show-request event below is tracked right
        // after.
        MainThreadPoster.post { showAdByFormat(response, activity, adContainer) }
        val adInfo: AdRequestConfig.AdInfo? = adConfig.getAdInfo(unitId)
        AdEventTracker.trackEventWithRequest(
            StringFog.decrypt(""),
            AdEventTracker.fillAdInfo(AdEventTracker.createAdEvent(unitId, adConfig), adInfo)
                .putLong(
                    StringFog.decrypt(""),
                    AdEventTracker.getDurationLimited(unitId, StringFog.decrypt(""))
                )
                .bundle,
            adConfig.getExtras()
        )
    }

    fun destroy() {
        adapter.onDestroy()
    }

    /**
     * Because position is set here, the next requestAd skips the ActivityBridge lookup.
     */
    fun setContainer(view: ViewGroup, code: Int) {
        container = view
        position = code
    }

    /**
     * Logs the unit, the container's hash (0 when null), its visibility and the position. It then
     * stores the container and position and runs a full requestAd, so this method starts a load.
     */
    fun showInContainer(
        activity: Activity,
        newContainer: ViewGroup?,
        newPosition: Int,
        callback: AdCallback
    ) {
        logTrace(
            StringFog.decrypt("") + adConfig.getAdUnitId() + StringFog.decrypt("") +
                    (newContainer?.hashCode()
                        ?: 0) + StringFog.decrypt("") + (newContainer?.visibility)
                    + StringFog.decrypt("") + newPosition
        )
        container = newContainer
        position = newPosition
        requestAd(activity, callback)
    }

    // Shows the loaded response on the adapter that matches the configured ad format
    private fun showAdByFormat(response: AdResponse, activity: Activity, container: ViewGroup?) {
        val format = unitRequest.config
        when (format) {
            AdFormat.FACTORY.banner ->
                (adapter as AdShowListener).showAd(response, activity, callbackHandler)

            AdFormat.FACTORY.video ->
                (adapter as AdActionListener).showAd(response, activity, callbackHandler)

            // Only this branch receives a container at show time, and it is the parameter rather
            // than the field. Interstitial received the field at load time.
            AdFormat.FACTORY.unknown ->
                (adapter as NativeAdDisplayer).showAd(response, activity, callbackHandler, container)

            AdFormat.FACTORY.native ->
                (adapter as AdDisplayer).showAd(response, activity, callbackHandler)

            AdFormat.FACTORY.interstitial ->
                (adapter as AdDisplayListener).showAd(response, activity, callbackHandler)

            else -> logEvent(StringFog.decrypt(""))
        }
    }
}
