/*
 * Connects the ad SDK's rewarded video, interstitial and splash handlers to the engine's callback
 * interfaces. preload initializes the SDK once, using an app key and app id from the data extras,
 * and remembers success in sdkInitialized. Each requestAd builds an extras Bundle and a listener,
 * stores the listener in a map keyed by the response's resolved content, then creates a handler
 * and starts loading. The matching showAd shows that handler only if it reports ready; otherwise
 * it reports failure with the stored extras. The listeners pass SDK events on to engine callbacks,
 * log them, and report revenue when an ad is shown. Native ad requests and shows always fail.
 */
package unnamed

import android.app.Activity
import android.app.Application
import android.os.Bundle
import android.view.ViewGroup
import android.widget.FrameLayout
import androidx.annotation.RequiresApi
import com.bytedance.sdk.openadsdk.core.cache.StringFog
import com.mbridge.msdk.newinterstitial.out.MBNewInterstitialHandler
import com.mbridge.msdk.newinterstitial.out.NewInterstitialListener
import com.mbridge.msdk.out.MBRewardVideoHandler
import com.mbridge.msdk.out.MBSplashHandler
import com.mbridge.msdk.out.MBSplashLoadListener
import com.mbridge.msdk.out.MBSplashShowListener
import com.mbridge.msdk.out.MBridgeIds
import com.mbridge.msdk.out.MBridgeSDKFactory
import com.mbridge.msdk.out.RewardInfo
import com.mbridge.msdk.out.RewardVideoListener
import com.mbridge.msdk.out.SDKInitStatusListener

/**
 * MintegralAdapter - ad network adapter backed by the Mintegral SDK
 * (splash, interstitial and rewarded video).
 */
class MintegralAdapter(b: CacheRegistry) : BaseModule(b), AdShowListener, AdActionListener, NativeAdDisplayer, AdDisplayer {

    // -------------------------------------------------------------------------
    // Properties
    // -------------------------------------------------------------------------

    private var splashContainer: ViewGroup? = null
    /**
     * Only the latest handler of each format is kept. Every requestAd of that format overwrites
     * its field, and showAd checks only that instance for readiness.
     */
    private var rewardVideoHandler: MBRewardVideoHandler? = null
    private var interstitialHandler: MBNewInterstitialHandler? = null
    private var splashHandler: MBSplashHandler? = null
    /**
     * Code passed into each MediationError that wraps an SDK error message. Readiness failures in
     * showAd use MediationError.error_cache_expires instead.
     */
    private val errorCode: Int = -1
    /**
     * appKeyName and appIdName are the keys preload reads from AdData extras. placementKey is the
     * key getPlacementId reads from the response extras.
     */
    private val appKeyName = StringFog.decrypt("")
    private val appIdName = StringFog.decrypt("")
    private val placementKey = StringFog.decrypt("")
    /**
     * Keyed by resolved content. A later request with the same content overwrites the entry, and
     * this class only replaces entries, never removes them. showAd uses the stored listener's
     * extras so its failure callbacks carry the request's bundle.
     */
    private val rewardListeners = HashMap<String, RewardVideoAdListener>()
    private val interstitialListeners = HashMap<String, InterstitialAdListener>()
    private val splashListeners = HashMap<String, SplashAdListener>()

    /** Whether Mintegral SDK has been initialized successfully. */
    private var sdkInitialized: Boolean = false

    /**
     * Called from the SDK init listener in preload. Once true, later preload calls report success
     * without initializing again.
     */
    fun markInitialized(z: Boolean) {
        sdkInitialized = z
    }

    // -------------------------------------------------------------------------
    // Revenue Reporting
    // -------------------------------------------------------------------------

    /**
     * Reports an impression; a price that cannot be parsed counts as 0.
     */
    private fun reportRevenue(adUnitId: String, price: String, adFormat: String) {
        // Parses the price text as a double, for example "0.42" gives 0.42. Text that does not
        // parse, such as "abc", throws and is counted as 0.0, so the event is still tracked.
        val revenue: Double = try {
            price.toDouble()
        } catch (e: Exception) {
            e.printStackTrace()
            0.0
        }
        // The unit id, revenue and format label come from the caller. Network name and currency
        // are fixed values for this adapter.
        val event = AdRevenueEvent()
        event.setAdUnitId(adUnitId)
        event.setRevenue(revenue)
        event.setAdType(adFormat)
        event.setNetworkName(StringFog.decrypt(""))
        event.setCurrency(StringFog.decrypt(""))
        FirebaseManager.getInstance().track(event)
    }

    /**
     * Returns null when the response extras have no entry under placementKey. The result is passed
     * unchanged into each SDK handler constructor.
     */
    private fun getPlacementId(k: AdResponse): String? {
        val extras = k.extras
        return extras.getString(placementKey)
    }


    // -------------------------------------------------------------------------
    // Reward Video
    // -------------------------------------------------------------------------

    /**
     * RewardVideoAdListener - Implements Mintegral reward video listener.
     *
     * Handles video ad lifecycle and reports revenue impressions.
     */
    inner class RewardVideoAdListener(
        private val callback: RewardedEventListener,
        val extras: Bundle
    ) : RewardVideoListener {
        /**
         * These are read once from the bundle that requestAd filled, so they match the keys
         * written there.
         */
        private var placementId: String? = extras.getString(StringFog.decrypt(""))
        private var unitId: String? = extras.getString(StringFog.decrypt(""))
        private var appName: String? = extras.getString(StringFog.decrypt(""))
        private var adKey: String? = extras.getString(StringFog.decrypt(""))

        /**
         * Writes a mapped value back into the same bundle, so every engine callback receives the
         * enriched extras. adKey must have been put by requestAd, because the non-null assertion
         * throws during construction otherwise.
         */
        init {
            extras.putString(
                StringFog.decrypt(""),
                TrackingConfig.getMappedValue(adKey!!)
            )
        }

        /**
         * Logs a reward video event with unit info.
         */
        fun logEvent(s: String) {
            // Every event line carries the unit, placement, format label and key, so log lines
            // from one request can be matched.
            log("[${unitId}${StringFog.decrypt("")}${placementId}${StringFog.decrypt("")}${AdFormat.FACTORY.banner}${StringFog.decrypt("")}${adKey}${StringFog.decrypt("")}${s}")
        }

        /**
         * This only logs. The engine is told the ad is loaded later, in onVideoLoadSuccess, when
         * the video itself is ready.
         */
        override fun onLoadSuccess(ids: MBridgeIds) {
            logEvent(StringFog.decrypt(""))
        }

        override fun onVideoLoadSuccess(ids: MBridgeIds) {
            logEvent(StringFog.decrypt(""))
            this.callback.onRewardedLoaded(extras)
        }

        override fun onVideoLoadFail(ids: MBridgeIds, s: String) {
            logEvent("${StringFog.decrypt("")}$s")
            // The SDK message is kept as the error text, and the code is always the adapter's
            // errorCode.
            this.callback.onRewardedLoadFailed(extras, MediationError(this@MintegralAdapter.errorCode, s))
        }

        override fun onAdShow(ids: MBridgeIds) {
            logEvent(StringFog.decrypt(""))
            this.callback.onRewardedShown(extras)
            // Revenue is reported on each show. Null fields become empty strings, so a missing
            // price reaches reportRevenue, fails to parse and is counted as 0.0.
            reportRevenue(placementId ?: "", appName ?: "", AdFormat.FACTORY.banner.label)
        }

        override fun onAdClose(ids: MBridgeIds?, rewardInfo: RewardInfo) {
            logEvent(StringFog.decrypt(""))
            // A reward is granted only when the view was completed, with amount 0. Closing is
            // reported either way.
            if (rewardInfo.isCompleteView) {
                this.callback.onRewardEarned(extras, RewardItem(0, StringFog.decrypt("")))
                logEvent(StringFog.decrypt(""))
            }
            // Close comes after any reward, so the engine sees onRewardEarned before
            // onRewardedClosed.
            this.callback.onRewardedClosed(extras)
        }

        override fun onShowFail(ids: MBridgeIds?, s: String) {
            logEvent("${StringFog.decrypt("")}$s")
            this.callback.onRewardedShowFailed(extras, MediationError(this@MintegralAdapter.errorCode, s))
        }

        override fun onVideoAdClicked(ids: MBridgeIds?) {
            logEvent(StringFog.decrypt(""))
            this.callback.onRewardedClicked(extras)
        }

        override fun onVideoComplete(ids: MBridgeIds?) {
            logEvent(StringFog.decrypt(""))
            // Passed on without extras, unlike the other callbacks.
            this.callback.onRewardedVideoComplete()
        }

        override fun onEndcardShow(ids: MBridgeIds?) {
            logEvent(StringFog.decrypt(""))
        }
    }

    /**
     * Native display is not supported here. The callback always gets a show failure with an empty
     * Bundle.
     */
    @RequiresApi(18)
    override fun showAd(
        k: AdResponse,
        activity: Activity,
        callback: NativeAdCallback,
        container: ViewGroup?
    ) {
        log(StringFog.decrypt(""))
        callback.onAdShowFailed(Bundle(), MediationError.error_cache_expires)
    }

    override fun requestAd(
        k: AdResponse,
        activity: Activity,
        callback: RewardedEventListener
    ) {
        // A null content becomes an empty string. The same value keys rewardListeners and is
        // passed to the handler as its unit id.
        val s = k.resolvedContent ?: ""
        // The keys written here are the ones RewardVideoAdListener reads back in its initializers.
        val extras = Bundle().apply {
            putString(StringFog.decrypt(""), k.adUnitId)
            putString(StringFog.decrypt(""), k.adUnitName)
            putString(StringFog.decrypt(""), k.priceText)
            putString(StringFog.decrypt(""), s)
        }
        val rewardVideoAdListener = RewardVideoAdListener(callback, extras)
        // Stored before loading starts, so showAd can find the extras even if the load fails.
        rewardListeners[s] = rewardVideoAdListener
        rewardVideoAdListener.logEvent("${StringFog.decrypt("")}$activity")
        log("${StringFog.decrypt("")}${getPlacementId(k)}${StringFog.decrypt("")}${s}")
        // Built with the application context. The new handler replaces any earlier one without
        // calling anything on the old one, and load results arrive through the listener.
        this.rewardVideoHandler =
            MBRewardVideoHandler(activity.applicationContext, getPlacementId(k), s).apply {
                setRewardVideoListener(rewardVideoAdListener)
                load()
            }
    }

    override fun showAd(k: AdResponse, activity: Activity, callback: RewardedEventListener) {
        val s = k.resolvedContent ?: ""
        val adUnitId = k.adUnitId ?: ""
        log("[${adUnitId}${StringFog.decrypt("")}${s}${StringFog.decrypt("")}")
        // handleResult runs before the readiness check, so it is called even when the show then
        // fails.
        handleResult(k)
        val mBRewardVideoHandler = rewardVideoHandler
        // The handler is null when no rewarded request was made or after onDestroy. Not ready
        // covers loads that are still running or have failed.
        if (mBRewardVideoHandler == null || !mBRewardVideoHandler.isReady()) {
            log(StringFog.decrypt(""))
            // Falls back to an empty Bundle when no listener is stored for this content. The size
            // check then logs that the request is unknown.
            var extras = rewardListeners[s]?.extras
            if (extras == null) {
                extras = Bundle()
            }
            if (extras.size() == 0) {
                log("${StringFog.decrypt("")}${s}${StringFog.decrypt("")}")
            }
            callback.onRewardedShowFailed(extras, MediationError.error_cache_expires)
            return
        }
        log("[${adUnitId}${StringFog.decrypt("")}")
        // Show results arrive through RewardVideoAdListener, for example onAdShow or onShowFail.
        rewardVideoHandler?.show()
    }

    /**
     * Native loading is not supported. The callback always gets a load failure with an empty
     * Bundle.
     */
    @RequiresApi(18)
    override fun requestAd(k: AdResponse, activity: Activity, callback: NativeAdCallback) {
        log(StringFog.decrypt(""))
        callback.onNativeAdLoadFailed(Bundle(), MediationError.error_cache_expires)
    }

    /**
     * Same readiness pattern as the rewarded showAd, but without handleResult. On success, the
     * outcome arrives through InterstitialAdListener.
     */
    override fun showAd(k: AdResponse, activity: Activity, interstitialListener: InterstitialEventListener) {
        val s = k.resolvedContent ?: ""
        val adUnitId = k.adUnitId ?: ""
        log("[${adUnitId}${StringFog.decrypt("")}${s}${StringFog.decrypt("")}")
        val mBNewInterstitialHandler = interstitialHandler
        if (mBNewInterstitialHandler == null || !mBNewInterstitialHandler.isReady()) {
            log("[${adUnitId}${StringFog.decrypt("")}")
            var extras = interstitialListeners[s]?.extras
            if (extras == null) {
                extras = Bundle()
            }
            if (extras.size() == 0) {
                log("${StringFog.decrypt("")}${s}${StringFog.decrypt("")}")
            }
            interstitialListener.onInterstitialShowFailed(extras, MediationError.error_cache_expires)
            return
        }
        interstitialHandler?.show()
    }

    // -------------------------------------------------------------------------
    // SDK Initialization
    // -------------------------------------------------------------------------

    /**
     * Initializes the Mintegral SDK with the app key and app ID from the bundle.
     * Calls back [SdkInitializer.ShowCallback.onResult] with success/failure.
     */
    override fun preload(d: AdData, activity: Activity?, callback: AdShowController.ShowCallback) {
        // If already initialized, report success immediately
        if (sdkInitialized) {
            callback.onResult(1) // success
            return
        }

        // The SDK object is shared. When no activity is given, the module's own context is used
        // instead.
        val sdk = MBridgeSDKFactory.getMBridgeSDK()
        val ctx = if (activity != null) activity.applicationContext else context
        val extras = d.extras

        val appKey = extras.getString(appKeyName) ?: ""
        val appId = extras.getString(appIdName) ?: ""

        // Both keys are required. If either is missing or empty, init is never called, the flag is
        // reset and failure is reported at once.
        if (appKey.isEmpty() || appId.isEmpty()) {
            log(StringFog.decrypt(""))
            sdkInitialized = false
            callback.onResult(0) // failure
            return
        }

        val map = sdk.getMBConfigurationMap(appKey, appId)
        log("${StringFog.decrypt("")}${appKey}]")
        // The result comes back asynchronously through this listener. Success sets the flag
        // through markInitialized, so later preload calls short-circuit.
        sdk.init(map, ctx as Application, object : SDKInitStatusListener {
            override fun onInitSuccess() {
                markInitialized(true)
                callback.onResult(1) // success
                log(StringFog.decrypt(""))
            }

            override fun onInitFail(s: String?) {
                markInitialized(false)
                callback.onResult(0) // failure
                log("${StringFog.decrypt("")}${s}")
            }
        })
    }

    /**
     * Follows the rewarded request flow, but this handler is built with the activity rather than
     * the application context.
     */
    override fun requestAd(k: AdResponse, activity: Activity, listener: InterstitialEventListener) {
        val s = k.resolvedContent ?: ""
        val extras = Bundle().apply {
            putString(StringFog.decrypt(""), k.adUnitId)
            putString(StringFog.decrypt(""), k.adUnitName)
            putString(StringFog.decrypt(""), k.priceText)
            putString(StringFog.decrypt(""), s)
        }
        val interstitialAdListener = InterstitialAdListener(listener, extras)
        interstitialListeners[s] = interstitialAdListener
        interstitialAdListener.shown = false
        interstitialAdListener.logEvent("${StringFog.decrypt("")}${s}${StringFog.decrypt("")}${activity}")
        log("${StringFog.decrypt("")}${getPlacementId(k)}${StringFog.decrypt("")}${s}")
        // This replaces any earlier interstitial handler. Load progress is reported through
        // onLoadCampaignSuccess and then onResourceLoadSuccess.
        this.interstitialHandler = MBNewInterstitialHandler(activity, getPlacementId(k), s).apply {
            setInterstitialVideoListener(interstitialAdListener)
            load()
        }
    }

    override fun showAd(
        k: AdResponse,
        activity: Activity,
        callback: SplashAdCallback
    ) {
        val s = k.resolvedContent ?: ""
        val adUnitId = k.adUnitId ?: ""
        log("[${adUnitId}${StringFog.decrypt("")}${s}${StringFog.decrypt("")}")
        log(StringFog.decrypt(""))
        val mBSplashHandler = splashHandler
        // Splash readiness is checked the same way as the other formats. After removeSplashView
        // clears the handler, showing needs a new requestAd.
        if (mBSplashHandler == null || !mBSplashHandler.isReady()) {
            log("[${adUnitId}${StringFog.decrypt("")}")
            var extras = splashListeners[s]?.extras
            if (extras == null) {
                extras = Bundle()
            }
            if (extras.size() == 0) {
                log("${StringFog.decrypt("")}${s}${StringFog.decrypt("")}")
            }
            callback.onAdShowFailed(extras, MediationError.error_cache_expires)
            return
        }
        // Adds a full-screen layout (-1, -1 means match parent) on top of the window's decor view.
        // The splash renders into it.
        FrameLayout(activity).run {
            layoutParams = FrameLayout.LayoutParams(-1, -1)
            // Kept in a field so removeSplashView can detach it after a dismiss or a show failure.
            splashContainer = this
            (activity.window.decorView as ViewGroup?)?.addView(splashContainer)
            splashHandler?.show(splashContainer!!)
        }
    }


    // -------------------------------------------------------------------------
    // Splash / App Open
    // -------------------------------------------------------------------------

    override fun requestAd(k: AdResponse, activity: Activity, callback: SplashAdCallback) {
        val s = k.resolvedContent ?: ""
        val extras = Bundle().apply {
            putString(StringFog.decrypt(""), k.adUnitId)
            putString(StringFog.decrypt(""), k.adUnitName)
            putString(StringFog.decrypt(""), k.priceText)
            putString(StringFog.decrypt(""), s)
        }
        val splashAdListener = SplashAdListener(callback, extras)
        splashListeners[s] = splashAdListener
        // The previous splash handler is replaced without being destroyed here. The constructor
        // takes the placement id and the resolved content.
        splashHandler = MBSplashHandler(getPlacementId(k), s, true, 5)
        splashHandler!!.setSupportZoomOut(false)
        log("${StringFog.decrypt("")}${getPlacementId(k)}${StringFog.decrypt("")}${s}")
        splashAdListener.logEvent("${StringFog.decrypt("")}$activity")
        // The load listener is set before preLoad, so every load result reaches SplashAdListener.
        splashHandler!!.setSplashLoadListener(splashAdListener)
        splashHandler!!.preLoad()
    }

    /**
     * SplashAdListener - Implements Mintegral splash ad listener.
     *
     * Handles splash lifecycle (load, show, dismiss) and reports revenue impressions.
     */
    inner class SplashAdListener(
        private val callback: SplashAdCallback,
        val extras: Bundle
    ) :
        MBSplashLoadListener {
        /**
         * These are read from the bundle filled by the splash requestAd.
         */
        private var placementId: String? = extras.getString(StringFog.decrypt(""))
        private var unitId: String? = extras.getString(StringFog.decrypt(""))
        private var adKey: String? = extras.getString(StringFog.decrypt(""))
        private var appKey: String? = extras.getString(StringFog.decrypt(""))
        private val showListener: MBSplashShowListener

        init {
            // Enriches the bundle as the other listeners do. The show listener is created once per
            // request but only attached in onLoadSuccessed.
            extras.putString(StringFog.decrypt(""), TrackingConfig.getMappedValue(appKey!!))
            showListener = object : MBSplashShowListener {
                override fun onShowSuccessed(ids: MBridgeIds?) {
                    logEvent(StringFog.decrypt(""))
                    this@SplashAdListener.callback.onAdShown(extras)
                    // Revenue is reported at show time with the native format label. A missing
                    // price is counted as 0.0.
                    reportRevenue(placementId ?: "", adKey ?: "", AdFormat.FACTORY.native.label)
                }

                override fun onShowFailed(ids: MBridgeIds?, s: String) {
                    logEvent(StringFog.decrypt(""))
                    // The view and handler are torn down before the failure is reported, so the
                    // engine never sees a live splash after a failure.
                    removeSplashView()
                    this@SplashAdListener.callback.onAdShowFailed(extras, MediationError(this@MintegralAdapter.errorCode, s))
                }

                override fun onAdTick(ids: MBridgeIds?, j: Long) {
                    logEvent(StringFog.decrypt(""))
                }

                override fun onDismiss(ids: MBridgeIds?, i: Int) {
                    logEvent(StringFog.decrypt(""))
                    // Close is reported before cleanup. After cleanup, splashHandler is null and
                    // showAd fails until a new request.
                    this@SplashAdListener.callback.onAdClosed(extras)
                    removeSplashView()
                }

                override fun onAdClicked(ids: MBridgeIds?) {
                    logEvent(StringFog.decrypt(""))
                    this@SplashAdListener.callback.onAdClicked(extras)
                }

                override fun onZoomOutPlayStart(ids: MBridgeIds?) {
                    logEvent(StringFog.decrypt(""))
                }

                override fun onZoomOutPlayFinish(ids: MBridgeIds?) {
                    logEvent(StringFog.decrypt(""))
                }
            }
        }

        /**
         * Removes the splash view from the container and destroys the handler.
         */
        private fun removeSplashView() {
            // Detaches only if the container is still attached. The handler is then destroyed and
            // cleared, so a later showAd fails its readiness check.
            if (splashContainer?.parent != null) {
                splashContainer?.parent?.let {
                    (it as ViewGroup).removeView(splashContainer)
                } ?: throw NullPointerException(StringFog.decrypt(""))
            }
            splashHandler?.onDestroy()
            splashHandler = null
        }

        /**
         * Logs a splash event with unit info.
         */
        fun logEvent(s: String) {
            log("[${unitId}${StringFog.decrypt("")}${placementId}${StringFog.decrypt("")}${AdFormat.FACTORY.banner}${StringFog.decrypt("")}${appKey}${StringFog.decrypt("")}${s}")
        }

        override fun onLoadSuccessed(ids: MBridgeIds?, code: Int) {
            logEvent(StringFog.decrypt(""))
            this.callback.onAdLoaded(extras)
            // Show callbacks can arrive only after a successful load, because this is where the
            // show listener is attached.
            splashHandler?.setSplashShowListener(showListener)
        }

        override fun onLoadFailed(ids: MBridgeIds?, s: String, i: Int) {
            logEvent("${StringFog.decrypt("")}$s")
            // The SDK's extra int argument is ignored. Only the message is passed on.
            this.callback.onAdLoadFailed(extras, MediationError(this@MintegralAdapter.errorCode, s))
        }

        override fun isSupportZoomOut(ids: MBridgeIds?, z: Boolean) {
            logEvent("${StringFog.decrypt("")}${z}")
        }

    }

    // -------------------------------------------------------------------------
    // Interstitial
    // -------------------------------------------------------------------------

    /**
     * InterstitialAdListener - Implements Mintegral interstitial ad listener.
     *
     * Handles ad lifecycle events (load, show, click, close) and reports revenue impressions.
     */
    inner class InterstitialAdListener(
        private val callback: InterstitialEventListener,
        val extras: Bundle
    ) : NewInterstitialListener {
        /**
         * Reset to false by requestAd before each load.
         */
        var shown: Boolean = false

        private var unitId: String? = extras.getString(StringFog.decrypt(""))
        private var appName: String? = extras.getString(StringFog.decrypt(""))
        private var placementId: String? = extras.getString(StringFog.decrypt(""))
        private var adSourceLabel: String? = extras.getString(StringFog.decrypt(""))

        init {
            // Enriches the bundle using placementId. That value must be present, or construction
            // throws.
            extras.putString(StringFog.decrypt(""), TrackingConfig.getMappedValue(placementId!!))
        }

        /**
         * Logs an interstitial event with unit info.
         */
        fun logEvent(s: String) {
            log("[${appName}${StringFog.decrypt("")}${unitId}${StringFog.decrypt("")}${AdFormat.FACTORY.video}${StringFog.decrypt("")}${placementId}${StringFog.decrypt("")}${s}")
        }

        override fun onAdShow(ids: MBridgeIds?) {
            logEvent(StringFog.decrypt(""))
            this.callback.onInterstitialShown(extras)
            // Revenue is reported on each interstitial show with the video format label.
            reportRevenue(unitId ?: "", adSourceLabel ?: "", AdFormat.FACTORY.video.label)
        }

        override fun onShowFail(ids: MBridgeIds?, s: String) {
            logEvent(StringFog.decrypt(""))
            this.callback.onInterstitialShowFailed(extras, MediationError(this@MintegralAdapter.errorCode, s))
        }

        /**
         * Closing is always reported. onAdCloseWithNIReward below only logs, so it never triggers
         * a second close.
         */
        override fun onAdClose(ids: MBridgeIds?, rewardInfo: RewardInfo?) {
            logEvent(StringFog.decrypt(""))
            this.callback.onInterstitialClosed(extras)
        }

        override fun onAdCloseWithNIReward(ids: MBridgeIds?, rewardInfo: RewardInfo?) {
            logEvent(StringFog.decrypt(""))
        }

        override fun onAdClicked(ids: MBridgeIds?) {
            logEvent(StringFog.decrypt(""))
            this.callback.onInterstitialClicked(extras)
        }

        override fun onVideoComplete(ids: MBridgeIds?) {
            logEvent(StringFog.decrypt(""))
        }

        override fun onEndcardShow(ids: MBridgeIds?) {
            logEvent(StringFog.decrypt(""))
        }

        /**
         * This only logs. The engine is told the ad is loaded in onResourceLoadSuccess, once
         * resources are ready.
         */
        override fun onLoadCampaignSuccess(ids: MBridgeIds?) {
            logEvent(StringFog.decrypt(""))
        }

        override fun onResourceLoadSuccess(ids: MBridgeIds?) {
            logEvent(StringFog.decrypt(""))
            this.callback.onInterstitialLoaded(extras)
        }

        override fun onResourceLoadFail(ids: MBridgeIds?, s: String) {
            logEvent("${StringFog.decrypt("")}$s")
            this.callback.onInterstitialLoadFailed(extras, MediationError(this@MintegralAdapter.errorCode, s))
        }
    }

    /**
     * The rewarded and interstitial handlers are dropped without an SDK destroy call, while the
     * splash handler is destroyed. The listener maps and sdkInitialized are left as they are.
     */
    override fun onDestroy() {
        this.rewardVideoHandler = null
        this.interstitialHandler = null
        splashHandler?.onDestroy()
        splashHandler = null
    }

    /**
     * Bids are ignored by this adapter.
     */
    override fun setBid(bid: BidInfo) {
    }
}

// The names this adapter uses for the engine's types and members.

private val AdResponse.resolvedContent: String get() = getResolvedContent()
/**
 * These file-private properties, together with the one above, forward to the engine's getters so
 * the adapter can read them as properties.
 */
private val AdResponse.adUnitId: String get() = getAdUnitId()
private val AdResponse.adUnitName: String get() = getAdUnitName()
private val AdResponse.priceText: String get() = getPriceText()
private val AdData.extras: Bundle get() = getExtras()
private val BaseModule.context get() = getContext()
