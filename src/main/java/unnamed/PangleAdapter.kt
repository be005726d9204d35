/*
 * Connects a mediation layer to the TTAdSdk ad SDK for app-open, full-screen video (interstitial)
 * and rewarded video ads, while both native paths fail at once. Each requestAd builds an extras
 * Bundle from the AdResponse, creates a TTAdNative for the activity and passes it a per-format
 * loader listener. The loader stores the loaded ad in a shared field and forwards SDK events, with
 * those extras, to the mediation callback. The matching showAd takes that field, shows it and
 * clears it, or reports a cache-expired error. preload must initialize the SDK first, and each
 * impression is reported as revenue through sendAdReport.
 */
package unnamed

import android.app.Activity
import android.content.Context
import android.os.Bundle
import android.view.ViewGroup
import com.bytedance.sdk.openadsdk.AdSlot
import com.bytedance.sdk.openadsdk.TTAdConfig
import com.bytedance.sdk.openadsdk.TTAdNative
import com.bytedance.sdk.openadsdk.TTAdSdk
import com.bytedance.sdk.openadsdk.TTAppOpenAd
import com.bytedance.sdk.openadsdk.TTFullScreenVideoAd
import com.bytedance.sdk.openadsdk.TTRewardVideoAd
import com.bytedance.sdk.openadsdk.core.cache.StringFog
import java.util.HashMap
import java.util.concurrent.atomic.AtomicBoolean

class PangleAdapter(
    cacheRegistry: CacheRegistry
) : BaseModule(cacheRegistry), AdShowListener, AdActionListener, AdDisplayer, NativeAdDisplayer {
    /**
     * A TTAdNative is created again from the activity on every requestAd of its format and cleared
     * in onDestroy.
     */
    private var appOpenAdNative: TTAdNative? = null
    /**
     * There is one pending ad per format, so a later load overwrites an earlier unshown one. The
     * format's showAd sets the field back to null after showing, so each loaded ad is shown at
     * most once.
     */
    private var rewardVideoAd: TTRewardVideoAd? = null
    private var appOpenAd: TTAppOpenAd? = null
    private var fullScreenAdNative: TTAdNative? = null
    private var fullScreenVideoAd: TTFullScreenVideoAd? = null
    private var rewardAdNative: TTAdNative? = null
    /**
     * The slot is rebuilt from the slot id on each request and is kept only until the next request
     * of that format.
     */
    private var fullScreenSlot: AdSlot? = null
    private var rewardSlot: AdSlot? = null
    /**
     * Keyed by slot id, and a repeat request for the same slot replaces the entry. showAd reads
     * these maps only to hand the load-time extras to a show-failure callback. App-open loaders
     * are not stored.
     */
    private val rewardLoaders = HashMap<String, RewardLoader>()
    private val fullScreenLoaders = HashMap<String, FullScreenLoader>()

    /**
     * Builds one revenue event per impression and sends it through FirebaseManager. The price
     * string becomes the revenue amount.
     */
    private fun sendAdReport(placementId: String, price: String, adFormat: String) {
        // A string such as "0.35" reports 0.35. A non-numeric one such as "abc" prints the stack
        // trace and reports 0.0 instead of throwing out of the SDK callback.
        val bidValue = try {
            price.toDouble()
        } catch (e: Exception) {
            e.printStackTrace()
            0.0
        }
        val event = AdRevenueEvent()
        event.setAdUnitId(placementId)
        event.setRevenue(bidValue)
        event.setAdType(adFormat)
        event.setCurrency(StringFog.decrypt(""))
        event.setNetworkName(StringFog.decrypt(""))
        event.setAdSource(StringFog.decrypt(""))
        event.setPlacement(StringFog.decrypt(""))
        FirebaseManager.getInstance().track(event)
    }

    /**
     * Receives the SDK's app-open load result and, once loaded, the ad's interaction events,
     * translating both into SplashAdCallback calls that carry this request's extras.
     */
    inner class AppOpenLoader(
        private val callback: SplashAdCallback,
        private val extras: Bundle
    ) : TTAdNative.AppOpenAdListener {
        /**
         * The SDK may call onError more than once, so this flag limits onAdLoadFailed to one
         * report.
         */
        private var errorReported = false
        private val placementId = extras.getString(StringFog.decrypt(""))
        private val appId = extras.getString(StringFog.decrypt(""))
        private val adSource = extras.getString(StringFog.decrypt(""))
        private val slotId = extras.getString(StringFog.decrypt(""))

        init {
            // Adds a tracking value mapped from the slot id to the shared extras, so every later
            // callback sees it. The !! throws during construction if extras has no string under
            // the slot-id key.
            extras.putString(StringFog.decrypt(""), TrackingConfig.getMappedValue(slotId!!))
        }

        private fun notifyClosed() {
            callback.onAdClosed(extras)
        }

        override fun onAppOpenAdLoaded(ad: TTAppOpenAd) {
            appOpenAd = ad
            logAd(StringFog.decrypt("") + ad)
            // onAdLoaded fires before the interaction listener is attached, so a show started
            // synchronously from that callback would miss those events.
            callback.onAdLoaded(extras)
            val openAd = appOpenAd
            if (openAd != null) {
                openAd.setOpenAdInteractionListener(object : TTAppOpenAd.AppOpenAdInteractionListener {
                    override fun onAdClicked() {
                        logAd(StringFog.decrypt("") + ad)
                        callback.onAdClicked(extras)
                    }

                    // Both countdown end and skip report the ad as closed through notifyClosed.
                    // Unlike RewardLoader, nothing here limits this to one call.
                    override fun onAdCountdownToZero() {
                        logAd(StringFog.decrypt(""))
                        notifyClosed()
                    }

                    override fun onAdShow() {
                        logAd(StringFog.decrypt("") + ad)
                        // The shown callback comes first, and then the impression is reported as
                        // revenue using the native format label.
                        callback.onAdShown(extras)
                        val adFormat = AdFormat.FACTORY.getNative().getLabel()
                        sendAdReport(placementId.orEmpty(), adSource.orEmpty(), adFormat)
                    }

                    override fun onAdSkip() {
                        logAd(StringFog.decrypt("") + ad)
                        notifyClosed()
                    }
                })
            }
        }

        /**
         * Any error is treated as a load failure, with no show-failure path.
         */
        override fun onError(code: Int, msg: String) {
            if (errorReported) return
            val error = MediationError(code, msg)
            logAd(StringFog.decrypt("") + error)
            callback.onAdLoadFailed(extras, error)
            errorReported = true
        }

        /**
         * Prefixes each message with app id, placement id, format and slot id, so log lines from
         * concurrent loads can be told apart.
         */
        fun logAd(message: String) {
            log(
                "[" +
                    appId + StringFog.decrypt("") +
                    placementId + StringFog.decrypt("") +
                    AdFormat.FACTORY.getNative() + StringFog.decrypt("") +
                    slotId + StringFog.decrypt("") +
                    message
            )
        }
    }

    /**
     * Handles full-screen video load and cache events for one interstitial request. It reports
     * loaded only after the video is cached, not when the ad object first arrives.
     */
    inner class FullScreenLoader(
        private val listener: InterstitialEventListener,
        val extras: Bundle
    ) : TTAdNative.FullScreenVideoAdListener {
        /**
         * Set in onFullScreenVideoAdLoad and passed to ErrorCodeMapper, so the same SDK code can
         * map to a load or a show failure depending on whether loading had succeeded.
         */
        private var loaded = false
        var errorReported = false
        private val placementId = extras.getString(StringFog.decrypt(""))
        private val appId = extras.getString(StringFog.decrypt(""))
        private val adSource = extras.getString(StringFog.decrypt(""))
        private val slotId = extras.getString(StringFog.decrypt(""))

        init {
            extras.putString(StringFog.decrypt(""), TrackingConfig.getMappedValue(slotId!!))
        }

        override fun onError(code: Int, msg: String) {
            // The second pair element picks the path. 0 reports a load failure once, guarded by
            // errorReported. 1 reports a show failure using the first element as its message. Any
            // other value is logged and dropped.
            val mapped = ErrorCodeMapper.instance.mapCode(loaded, code)
            logAd(StringFog.decrypt("") + mapped.second + msg)
            when (mapped.second) {
                0 -> {
                    if (errorReported) return
                    val error = MediationError(code, msg)
                    logAd(StringFog.decrypt("") + error)
                    listener.onInterstitialLoadFailed(extras, error)
                    errorReported = true
                }
                1 -> {
                    logAd(StringFog.decrypt("") + mapped.first)
                    // Assumes the first element is a String whenever the second is 1, and
                    // otherwise throws ClassCastException.
                    val error = MediationError(code, mapped.first as String)
                    listener.onInterstitialShowFailed(extras, error)
                }
            }
        }

        /**
         * Only stores the ad in the shared field. The listener is told nothing until
         * onFullScreenVideoCached.
         */
        override fun onFullScreenVideoAdLoad(ttFullScreenVideoAd: TTFullScreenVideoAd?) {
            loaded = true
            fullScreenVideoAd = ttFullScreenVideoAd
            logAd(StringFog.decrypt("") + fullScreenVideoAd)
        }

        override fun onFullScreenVideoCached() {
            logAd(StringFog.decrypt("") + fullScreenVideoAd)
            // onInterstitialLoaded fires even when the stored ad is null. In that case the return
            // below skips attaching interaction events.
            listener.onInterstitialLoaded(extras)
            val video = fullScreenVideoAd ?: return
            video.setFullScreenVideoAdInteractionListener(object : TTFullScreenVideoAd.FullScreenVideoAdInteractionListener {
                // The impression is forwarded and reported as revenue under the video format
                // label.
                override fun onAdShow() {
                    logAd(StringFog.decrypt("") + fullScreenVideoAd + StringFog.decrypt("") + listener)
                    listener.onInterstitialShown(extras)
                    val adFormat = AdFormat.FACTORY.getVideo().getLabel()
                    sendAdReport(placementId.orEmpty(), adSource.orEmpty(), adFormat)
                }

                override fun onAdVideoBarClick() {
                    logAd(StringFog.decrypt("") + fullScreenVideoAd)
                    listener.onInterstitialClicked(extras)
                }

                override fun onAdClose() {
                    logAd(StringFog.decrypt("") + fullScreenVideoAd)
                    listener.onInterstitialClosed(extras)
                }

                override fun onVideoComplete() {
                    logAd(StringFog.decrypt("") + fullScreenVideoAd)
                }

                override fun onSkippedVideo() {
                    logAd(StringFog.decrypt("") + fullScreenVideoAd)
                }
            })
        }

        fun logAd(message: String) {
            log(
                "[" +
                    appId + StringFog.decrypt("") +
                    placementId + StringFog.decrypt("") +
                    AdFormat.FACTORY.getVideo() + StringFog.decrypt("") +
                    slotId + StringFog.decrypt("") +
                    message
            )
        }
    }

    /**
     * Handles one rewarded-video request. Unlike the interstitial loader, it reports loaded as
     * soon as the ad object arrives and treats the cached event as log-only.
     */
    inner class RewardLoader(
        private val callback: RewardedEventListener,
        val extras: Bundle
    ) : TTAdNative.RewardVideoAdListener {
        var errorReported = false
        private var loaded = false
        /**
         * Atomic flags make the reward and close callbacks fire at most once per loader, even if
         * the SDK repeats the events or calls from another thread.
         */
        private val rewardCalled = AtomicBoolean(false)
        private val closeCalled = AtomicBoolean(false)
        private val placementId = extras.getString(StringFog.decrypt(""))
        private val appId = extras.getString(StringFog.decrypt(""))
        private val adSource = extras.getString(StringFog.decrypt(""))
        private val slotId = extras.getString(StringFog.decrypt(""))

        init {
            extras.putString(StringFog.decrypt(""), TrackingConfig.getMappedValue(slotId!!))
            rewardCalled.set(false)
            closeCalled.set(false)
        }

        override fun onError(code: Int, msg: String) {
            // Mapping works as in FullScreenLoader: 0 gives a one-time load failure and 1 gives a
            // show failure with the mapped message. Other values are only logged.
            val mapped = ErrorCodeMapper.instance.mapCode(loaded, code)
            logAd(StringFog.decrypt("") + mapped.second + msg)
            when (mapped.second) {
                0 -> {
                    if (errorReported) return
                    val error = MediationError(code, msg)
                    logAd(StringFog.decrypt("") + error)
                    callback.onRewardedLoadFailed(extras, error)
                    errorReported = true
                }
                1 -> {
                    logAd(StringFog.decrypt("") + mapped.first)
                    val error = MediationError(code, mapped.first as String)
                    callback.onRewardedShowFailed(extras, error)
                }
                else -> logAd(StringFog.decrypt(""))
            }
        }

        /**
         * Stores the ad, marks it loaded for error mapping and attaches the interaction listener
         * before onRewardedLoaded fires, so events from an immediate show are not lost.
         */
        override fun onRewardVideoAdLoad(ad: TTRewardVideoAd) {
            loaded = true
            rewardVideoAd = ad
            logAd(StringFog.decrypt("") + adSource + " " + ad)
            ad.setRewardAdInteractionListener(object : TTRewardVideoAd.RewardAdInteractionListener {
                override fun onAdClose() {
                    logAd(StringFog.decrypt("") + rewardVideoAd)
                    notifyClosed()
                }

                override fun onAdShow() {
                    logAd(StringFog.decrypt("") + adSource + " " + rewardVideoAd)
                    // The impression is forwarded and reported as revenue with the banner format
                    // label.
                    callback.onRewardedShown(extras)
                    val adFormat = AdFormat.FACTORY.getBanner().getLabel()
                    sendAdReport(placementId.orEmpty(), adSource.orEmpty(), adFormat)
                }

                override fun onAdVideoBarClick() {
                    logAd(StringFog.decrypt("") + rewardVideoAd)
                    callback.onRewardedClicked(extras)
                }

                // A reward is built and logged for every verify event, but onRewardEarned runs
                // only when the SDK reports rewardVerify as true.
                override fun onRewardVerify(rewardVerify: Boolean, rewardAmout: Int, rewardName: String, errorCode: Int, errorMsg: String) {
                    val reward = RewardItem(rewardAmout, rewardName)
                    logAd(StringFog.decrypt("") + reward + " " + rewardVideoAd)
                    if (rewardVerify) notifyResult(rewardVideoAd, reward)
                }

                override fun onSkippedVideo() {
                    logAd(StringFog.decrypt("") + rewardVideoAd)
                }

                override fun onVideoComplete() {
                    logAd(StringFog.decrypt("") + rewardVideoAd)
                }

                override fun onVideoError() {
                    logAd(StringFog.decrypt(""))
                    // A playback error is reported as a show failure with code 0.
                    callback.onRewardedShowFailed(extras, MediationError(0, StringFog.decrypt("")))
                }
            })
            // Called last, after the interaction listener is in place.
            callback.onRewardedLoaded(extras)
        }

        override fun onRewardVideoCached() {
            logAd(StringFog.decrypt("") + rewardVideoAd)
        }

        fun logAd(message: String) {
            log(
                "[" +
                    appId +
                    StringFog.decrypt("") +
                    placementId +
                    StringFog.decrypt("") +
                    AdFormat.FACTORY.getBanner() +
                    StringFog.decrypt("") +
                    slotId +
                    StringFog.decrypt("") +
                    message
            )
        }

        /**
         * The ad argument is not used. Only the first call that flips rewardCalled reaches
         * onRewardEarned.
         */
        private fun notifyResult(ad: TTRewardVideoAd?, reward: MarkerInterface) {
            if (rewardCalled.compareAndSet(false, true)) {
                callback.onRewardEarned(extras, reward)
            }
        }

        /**
         * Only the first close event reaches onRewardedClosed.
         */
        private fun notifyClosed() {
            if (closeCalled.compareAndSet(false, true)) {
                callback.onRewardedClosed(extras)
            }
        }
    }

    /**
     * Shows the pending full-screen ad if there is one. If not, it reports a cache-expired show
     * failure with the extras saved by the loader for this slot.
     */
    override fun showAd(response: AdResponse, activity: Activity, callback: InterstitialEventListener) {
        val slotId = response.getResolvedContent().orEmpty()
        val adUnitId = response.getAdUnitId().orEmpty()
        log("[" + adUnitId + StringFog.decrypt("") + slotId + StringFog.decrypt(""))
        log(StringFog.decrypt(""))
        val ad = fullScreenVideoAd
        if (ad != null) {
            ad.showFullScreenVideoAd(activity)
            // Cleared after showing so that a second showAd cannot show the same ad object again.
            fullScreenVideoAd = null
            return
        }
        log("[" + adUnitId + StringFog.decrypt(""))

        val stored = fullScreenLoaders[slotId]
        // If no loader was stored for the slot, the failure carries an empty Bundle and the
        // missing extras are logged.
        val extras = stored?.extras ?: Bundle()
        if (extras.size() == 0) {
            log(StringFog.decrypt("") + slotId + StringFog.decrypt(""))
        }
        val error = MediationError.getErrorCacheExpired()
        callback.onInterstitialShowFailed(extras, error)
    }

    /**
     * Shows and clears the pending app-open ad. Because app-open loaders are not kept, a failure
     * always carries an empty Bundle.
     */
    override fun showAd(response: AdResponse, activity: Activity, callback: SplashAdCallback) {
        val slotId = response.getResolvedContent().orEmpty()
        log("[" + response.getAdUnitId().orEmpty() + StringFog.decrypt("") + slotId + StringFog.decrypt(""))
        log(StringFog.decrypt(""))
        val ad = appOpenAd
        if (ad != null) {
            ad.showAppOpenAd(activity)
            appOpenAd = null
        } else {
            callback.onAdShowFailed(Bundle(), MediationError.getErrorCacheExpired())
        }
    }

    /**
     * Follows the same show-or-fail flow as the interstitial showAd. handleResult is called with
     * the response before the pending ad is checked.
     */
    override fun showAd(response: AdResponse, activity: Activity, callback: RewardedEventListener) {
        val slotId = response.getResolvedContent().orEmpty()
        log("[" + response.getAdUnitId().orEmpty() + StringFog.decrypt("") + slotId + StringFog.decrypt(""))
        handleResult(response)
        val ad = rewardVideoAd
        if (ad != null) {
            ad.showRewardVideoAd(activity)
            rewardVideoAd = null
            return
        }
        log(StringFog.decrypt(""))

        val stored = rewardLoaders[slotId]
        val extras = stored?.extras ?: Bundle()
        if (extras.size() == 0) {
            log(StringFog.decrypt("") + slotId + StringFog.decrypt(""))
        }
        val error = MediationError.getErrorCacheExpired()
        callback.onRewardedShowFailed(extras, error)
    }

    /**
     * Native display is not supported here, so each call fails with a cache-expired error.
     */
    override fun showAd(response: AdResponse, activity: Activity, callback: NativeAdCallback, container: ViewGroup?) {
        log(StringFog.decrypt(""))
        val error = MediationError.getErrorCacheExpired()
        callback.onAdShowFailed(Bundle(), error)
    }

    /**
     * Native loading is not supported either, so each request fails at once.
     */
    override fun requestAd(response: AdResponse, activity: Activity, listener: NativeAdCallback) {
        log(StringFog.decrypt(""))
        val error = MediationError.getErrorCacheExpired()
        listener.onNativeAdLoadFailed(Bundle(), error)
    }

    /**
     * Fills the extras with unit id, unit name, price text and slot id. The loader reads these
     * back by key and passes them to every callback.
     */
    override fun requestAd(response: AdResponse, activity: Activity, callback: InterstitialEventListener) {
        val slotId = response.getResolvedContent().orEmpty()
        val extras = Bundle()
        extras.putString(StringFog.decrypt(""), response.getAdUnitId())
        extras.putString(StringFog.decrypt(""), response.getAdUnitName())
        extras.putString(StringFog.decrypt(""), response.getPriceText())
        extras.putString(StringFog.decrypt(""), slotId)
        // A new TTAdNative per request is bound to the given activity.
        fullScreenAdNative = TTAdSdk.getAdManager().createAdNative(activity)
        fullScreenSlot = AdSlot.Builder().setCodeId(slotId).build()
        val loader = FullScreenLoader(callback, extras)
        fullScreenLoaders[slotId] = loader
        // Already false for a new loader, and reset again before the load starts.
        loader.errorReported = false
        loader.logAd(StringFog.decrypt("") + slotId + StringFog.decrypt("") + activity)
        fullScreenAdNative?.loadFullScreenVideoAd(fullScreenSlot, loader)
    }

    /**
     * Works like the interstitial request but builds a local slot and keeps no loader in a map.
     */
    override fun requestAd(response: AdResponse, activity: Activity, callback: SplashAdCallback) {
        val slotId = response.getResolvedContent().orEmpty()
        val extras = Bundle()
        extras.putString(StringFog.decrypt(""), response.getAdUnitId())
        extras.putString(StringFog.decrypt(""), response.getAdUnitName())
        extras.putString(StringFog.decrypt(""), response.getPriceText())
        extras.putString(StringFog.decrypt(""), slotId)
        appOpenAdNative = TTAdSdk.getAdManager().createAdNative(activity)
        val slot = AdSlot.Builder().setCodeId(slotId).build()
        val loader = AppOpenLoader(callback, extras)
        loader.logAd(StringFog.decrypt("") + activity)
        // load timeout in milliseconds
        appOpenAdNative?.loadAppOpenAd(slot, loader, 3_000)
    }

    /**
     * Works like the interstitial request. The loader is stored under the slot id so the rewarded
     * showAd can recover its extras.
     */
    override fun requestAd(response: AdResponse, activity: Activity, listener: RewardedEventListener) {
        val slotId = response.getResolvedContent().orEmpty()
        val extras = Bundle()
        extras.putString(StringFog.decrypt(""), response.getAdUnitId())
        extras.putString(StringFog.decrypt(""), response.getAdUnitName())
        extras.putString(StringFog.decrypt(""), response.getPriceText())
        extras.putString(StringFog.decrypt(""), slotId)
        rewardAdNative = TTAdSdk.getAdManager().createAdNative(activity)
        rewardSlot = AdSlot.Builder().setCodeId(slotId).build()
        val loader = RewardLoader(listener, extras)
        rewardLoaders[slotId] = loader
        loader.errorReported = false
        loader.logAd(StringFog.decrypt("") + activity)
        rewardAdNative?.loadRewardVideoAd(rewardSlot, loader)
    }

    /**
     * Bid information is ignored by this adapter.
     */
    override fun setBid(bid: BidInfo) = Unit

    /**
     * Reports 1 for a usable SDK and 0 for failure. If the SDK is already initialized it returns 1
     * without initializing again.
     */
    override fun preload(info: AdData, activity: Activity?, callback: AdShowController.ShowCallback) {
        if (TTAdSdk.isInitSuccess()) {
            callback.onResult(1)
            return
        }
        // A missing app id becomes an empty string and fails without calling init.
        val appId = info.getExtras().getString(StringFog.decrypt(""))
            ?: ""
        if (appId.isEmpty()) {
            log(StringFog.decrypt(""))
            callback.onResult(0)
            return
        }
        // Uses the application context rather than the activity, so the SDK does not hold on to
        // the activity. Without an activity it falls back to getContext().
        val appContext: Context = if (activity != null) activity.getApplicationContext() else getContext()
        // SDK debug logging is turned on only when isSupported() is true. Multi-process support is
        // off and coppa is fixed at 0.
        val config = TTAdConfig.Builder()
            .appId(appId)
            .appIcon(getAppIcon(appContext))
            .debugLog(if (isSupported()) 1 else 0)
            .supportMultiProcess(false)
            .coppa(0)
            .build()
        // Init is asynchronous, and the preload result is delivered from success or fail.
        TTAdSdk.init(appContext, config, object : TTAdSdk.InitCallback {
            override fun success() {
                log(StringFog.decrypt("") + getSdkVersion())
                callback.onResult(1)
            }

            override fun fail(code: Int, message: String?) {
                callback.onResult(0)
                log(StringFog.decrypt("") + code + StringFog.decrypt("") + message + StringFog.decrypt("") + getSdkVersion())
            }
        })
        // Runs right after the init call is made, usually before its result arrives.
        log(StringFog.decrypt("") + appId + "]")
    }

    /**
     * Reads the version string from the SDK's ad manager.
     */
    fun getSdkVersion(): String = TTAdSdk.getAdManager().getSDKVersion()

    /**
     * Drops the cached ads and native instances. The loader maps and slots are not cleared here.
     */
    override fun onDestroy() {
        rewardAdNative = null
        fullScreenAdNative = null
        rewardVideoAd = null
        fullScreenVideoAd = null
        appOpenAdNative = null
        appOpenAd = null
    }
}
