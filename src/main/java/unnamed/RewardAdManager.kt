/*
 * Connects a mediation layer to the Bigo ads SDK for rewarded video, interstitial and splash ads,
 * and refuses native ads. preload must bring the SDK up first. Each requestAd builds a bundle of
 * unit data, registers a load listener under the resolved slot id and starts a load; the listener
 * then puts the loaded ad into the matching map. showAd later looks up the ad and listener in
 * those maps, reports a bid win and shows the ad. The listener's interaction callbacks forward
 * clicks, impressions, closes and rewards to the mediation callback, and record revenue on
 * impression.
 */
package unnamed

import android.app.Activity
import android.os.Bundle
import android.view.ViewGroup
import android.widget.FrameLayout

import com.bytedance.sdk.openadsdk.core.cache.StringFog

import java.util.concurrent.atomic.AtomicBoolean

import sg.bigo.ads.BigoAdSdk
import sg.bigo.ads.api.AdConfig
import sg.bigo.ads.api.AdError
import sg.bigo.ads.api.AdInteractionListener
import sg.bigo.ads.api.AdLoadListener
import sg.bigo.ads.api.InterstitialAd
import sg.bigo.ads.api.InterstitialAdLoader
import sg.bigo.ads.api.InterstitialAdRequest
import sg.bigo.ads.api.RewardAdInteractionListener
import sg.bigo.ads.api.RewardVideoAd
import sg.bigo.ads.api.RewardVideoAdLoader
import sg.bigo.ads.api.RewardVideoAdRequest
import sg.bigo.ads.api.SplashAd
import sg.bigo.ads.api.SplashAdInteractionListener
import sg.bigo.ads.api.SplashAdLoader
import sg.bigo.ads.api.SplashAdRequest

/**
 * One instance serves all three formats. Its seven maps are the state shared between request,
 * load, show and bid-loss paths, so those paths meet only when they use the same key.
 */
class RewardAdManager(registry: CacheRegistry) : BaseModule(registry), AdShowListener, AdActionListener, AdDisplayer, NativeAdDisplayer {

    /**
     * Loaded rewarded ads keyed by the listener's slot id. A later load for the same key replaces
     * the earlier ad, so showAd and bid-loss notices always see the newest one.
     */
    private val rewardVideoAds = HashMap<String, RewardVideoAd>()
    private val interstitialAds = HashMap<String, InterstitialAd>()
    private val splashAds = HashMap<String, SplashAd>()
    /**
     * Full-screen splash containers keyed by slot id. Splash showAd stores each one here so the
     * splash listener's destroyAd can find and detach it later.
     */
    private val adContainers = HashMap<String, ViewGroup>()
    /**
     * Listeners are kept by slot id so showAd can reuse their extras bundle, which by then also
     * carries the price written on load.
     */
    private val rewardVideoListeners = HashMap<String, RewardVideoListener2>()
    private val interstitialListeners = HashMap<String, InterstitialListener>()
    private val splashListeners = HashMap<String, SplashListener>()

    /**
     * A revenue string that cannot be parsed is logged and recorded as 0.0 rather than dropped.
     * For example, "" gives 0.0 and "0.0025" gives 0.0025. The string usually comes from a
     * listener's price field, which onAdLoaded overwrites with the bid price divided by 1000.
     */
    private fun saveRevenue(placementName: String, revenue: String, format: String) {
        var value = 0.0
        try {
            value = revenue.toDouble()
        } catch (e: Exception) {
            e.printStackTrace()
        }
        val event = AdRevenueEvent()
        event.placement = placementName
        event.revenue = value
        event.adType = format
        event.currency = StringFog.decrypt("")
        event.network = StringFog.decrypt("")
        event.source = StringFog.decrypt("")
        FirebaseManager.getInstance().track(event)
    }

    /**
     * Runs as the SDK's init-completion lambda built in preload. It reports the same result 1 as
     * preload's already-initialized path, while preload reports 0 when the app id is missing.
     */
    private fun onSdkInitialized(manager: RewardAdManager, callback: AdShowController.ShowCallback) {
        manager.log(StringFog.decrypt("") + manager.getSdkVersion())
        callback.onResult(1)
    }

    override fun onDestroy() {
    }

    /** Bid-loss notice: the losing ad may be an interstitial, a rewarded video or a splash. */
    override fun setBid(bidInfo: BidInfo) {
        // Each notifier checks only its own map, so at most the map that holds the key acts on the
        // notice. When the key chain is empty, all three log the same warning.
        notifyInterstitialLoss(bidInfo)
        notifyRewardedLoss(bidInfo)
        notifySplashLoss(bidInfo)
    }

    /**
     * The key comes from BidInfo's fallback currency, then its request, then that request's
     * response. A null anywhere in that chain gives "", so the method only logs a warning. The
     * price is multiplied by 1000, which reverses the divide in onAdLoaded: 0.0025 becomes 2.5. A
     * key with no stored ad does nothing.
     */
    fun notifyInterstitialLoss(bidInfo: BidInfo) {
        val request = bidInfo.getFallbackCurrency()?.getRequest()
        val response = request?.getResponse() ?: ""
        if (response.length > 0) {
            interstitialAds[response]?.bid?.notifyLoss(bidInfo.getPrice() * 1000, bidInfo.getSourceName(), 101)
        } else {
            SdkInitializer.logWarning(getTag(), StringFog.decrypt("") + bidInfo.getFallbackCurrency())
        }
    }

    /**
     * Same lookup and scaling as notifyInterstitialLoss, applied to the rewarded video map.
     */
    fun notifyRewardedLoss(bidInfo: BidInfo) {
        val request = bidInfo.getFallbackCurrency()?.getRequest()
        val response = request?.getResponse() ?: ""
        if (response.length > 0) {
            rewardVideoAds[response]?.bid?.notifyLoss(bidInfo.getPrice() * 1000, bidInfo.getSourceName(), 101)
        } else {
            SdkInitializer.logWarning(getTag(), StringFog.decrypt("") + bidInfo.getFallbackCurrency())
        }
    }

    fun onError2Unused(bidInfo: BidInfo) {
    }

    /**
     * Same lookup and scaling as notifyInterstitialLoss, applied to the splash map.
     */
    fun notifySplashLoss(bidInfo: BidInfo) {
        val request = bidInfo.getFallbackCurrency()?.getRequest()
        val response = request?.getResponse() ?: ""
        if (response.length > 0) {
            splashAds[response]?.bid?.notifyLoss(bidInfo.getPrice() * 1000, bidInfo.getSourceName(), 101)
        } else {
            SdkInitializer.logWarning(getTag(), StringFog.decrypt("") + bidInfo.getFallbackCurrency())
        }
    }

    /**
     * Rewarded show path. The ad and listener are found by the response's resolved content, with
     * "" when it is null. When no listener exists, a fresh empty bundle stands in for the extras,
     * and its size 0 triggers the log below.
     */
    override fun showAd(response: AdResponse, activity: Activity, callback: RewardedEventListener) {
        val unitId = response.getResolvedContent() ?: ""
        val adUnitId = response.getAdUnitId()
        log("[" + (adUnitId ?: "") + StringFog.decrypt("") + unitId + StringFog.decrypt(""))
        handleResult(response)
        val ad = rewardVideoAds[unitId]
        val listener = rewardVideoListeners[unitId]
        val extras = listener?.getExtras() ?: Bundle()
        if (extras.size() == 0) {
            log(StringFog.decrypt("") + unitId + StringFog.decrypt(""))
        }
        // A missing ad fails with the no-ad error, while an expired one fails with the unknown
        // error. Only a live ad reports a bid win, using the response's duration and source id,
        // before it is shown.
        if (ad != null && !ad.isExpired) {
            val bid = ad.bid
            if (bid != null) {
                bid.notifyWin(response.getDurationMillis(), response.getSourceId())
            }
            // The fallback lambda is only created, never invoked
            ad?.show() ?: {
                log(StringFog.decrypt(""))
                callback.onRewardedShowFailed(extras, MediationError.Companion.getErrorUnknown())
            }
        } else {
            log(StringFog.decrypt(""))
            callback.onRewardedShowFailed(extras, if (ad == null) MediationError.Companion.getErrorNoAd() else MediationError.Companion.getErrorUnknown())
        }
    }

    /**
     * Native ads are not supported: every native request fails at once with an empty bundle and
     * the unknown error.
     */
    override fun requestAd(response: AdResponse, activity: Activity, callback: NativeAdCallback) {
        log(StringFog.decrypt(""))
        callback.onNativeAdLoadFailed(Bundle(), MediationError.Companion.getErrorUnknown())
    }

    /**
     * Native show fails the same way, and the passed view group is ignored.
     */
    override fun showAd(response: AdResponse, activity: Activity, callback: NativeAdCallback, group: ViewGroup?) {
        log(StringFog.decrypt(""))
        callback.onAdShowFailed(Bundle(), MediationError.Companion.getErrorUnknown())
    }

    /**
     * Splash show path. Unlike the other formats, it reads the listener's extras only on the
     * failure branch.
     */
    override fun showAd(response: AdResponse, activity: Activity, callback: SplashAdCallback) {
        val unitId = response.getResolvedContent() ?: ""
        val adUnitId = response.getAdUnitId() ?: ""
        log("[" + adUnitId + StringFog.decrypt("") + unitId + StringFog.decrypt(""))
        log(StringFog.decrypt(""))
        val ad = splashAds[unitId]
        if (ad != null && !ad.isExpired) {
            val bid = ad.bid
            if (bid != null) {
                bid.notifyWin(response.getDurationMillis(), response.getSourceId())
            }
            val layout = FrameLayout(activity)
            // -1 for both sizes is MATCH_PARENT, so the container covers the whole decor view.
            layout.layoutParams = FrameLayout.LayoutParams(-1, -1)
            // The container is stored before the show because destroyAd looks it up by key on
            // finish, skip or error. The read-back on the next line returns the same object, so
            // the !! below cannot fail.
            adContainers[unitId] = layout
            val container = adContainers[unitId]
            val decorView = activity.window.decorView as ViewGroup?
            decorView?.addView(container)
            ad.showInAdContainer(container!!)
        } else {
            log("[" + adUnitId + StringFog.decrypt(""))
            val listener = splashListeners[unitId]
            val extras = listener?.getExtras() ?: Bundle()
            if (extras.size() == 0) {
                log(StringFog.decrypt("") + unitId + StringFog.decrypt(""))
            }
            callback.onAdShowFailed(extras, if (ad == null) MediationError.Companion.getErrorNoAd() else MediationError.Companion.getErrorUnknown())
        }
    }

    /**
     * Splash request path. It packs unit id, unit name, price text and resolved slot into the
     * bundle that SplashListener's init reads back, then attaches the app icon and app label to
     * the request.
     */
    override fun requestAd(response: AdResponse, activity: Activity, callback: SplashAdCallback) {
        val unitId = response.getResolvedContent() ?: ""
        val bundle = Bundle()
        bundle.putString(StringFog.decrypt(""), response.getAdUnitId())
        bundle.putString(StringFog.decrypt(""), response.getAdUnitName())
        bundle.putString(StringFog.decrypt(""), response.getPriceText())
        bundle.putString(StringFog.decrypt(""), unitId)
        val context = activity.applicationContext
        val appLogo = getAppIcon(context)
        val request = SplashAdRequest.Builder()
            .withSlotId(unitId)
            .withAppLogo(appLogo)
            .withAppName(PackageUtils.getAppLabel(context, context.packageName))
            .build()
        val listener = SplashListener(callback, bundle)
        // The listener is registered before the load starts, so a show failure can still reuse its
        // extras.
        splashListeners[unitId] = listener
        val loader = SplashAdLoader.Builder()
            .withAdLoadListener(listener)
            .build()
        listener.logEvent(StringFog.decrypt("") + activity)
        loader.loadAd(request)
    }

    /**
     * Interstitial request path. The listener keeps the bundle as its extras and later adds the
     * bid price to it. The same bundle object therefore reaches the load callback and showAd.
     */
    override fun requestAd(response: AdResponse, activity: Activity, callback: InterstitialEventListener) {
        val resolvedContent = response.getResolvedContent() ?: ""
        val bundle = Bundle()
        bundle.putString(StringFog.decrypt(""), response.getAdUnitId())
        bundle.putString(StringFog.decrypt(""), response.getAdUnitName())
        bundle.putString(StringFog.decrypt(""), response.getPriceText())
        bundle.putString(StringFog.decrypt(""), resolvedContent)
        val listener = InterstitialListener(callback, bundle)
        interstitialListeners[resolvedContent] = listener
        // This clears the once-only load-error guard, so this listener's first onError is
        // forwarded.
        listener.setErrorReported(false)
        listener.logEvent(StringFog.decrypt("") + activity)
        val loader = InterstitialAdLoader.Builder()
            .withAdLoadListener(listener)
            .build()
        val request = InterstitialAdRequest.Builder()
            .withSlotId(resolvedContent)
            .build()
        loader.loadAd(request)
    }

    /**
     * Rewarded request path, built the same way as the interstitial one, with a
     * RewardVideoListener2.
     */
    override fun requestAd(response: AdResponse, activity: Activity, callback: RewardedEventListener) {
        val resolvedContent = response.getResolvedContent() ?: ""
        val bundle = Bundle()
        bundle.putString(StringFog.decrypt(""), response.getAdUnitId())
        bundle.putString(StringFog.decrypt(""), response.getAdUnitName())
        bundle.putString(StringFog.decrypt(""), response.getPriceText())
        bundle.putString(StringFog.decrypt(""), resolvedContent)
        val listener = RewardVideoListener2(callback, bundle)
        rewardVideoListeners[resolvedContent] = listener
        listener.setErrorReported(false)
        val loader = RewardVideoAdLoader.Builder()
            .withAdLoadListener(listener)
            .build()
        listener.logEvent(StringFog.decrypt("") + activity)
        loader.loadAd(
            RewardVideoAdRequest.Builder()
                .withSlotId(resolvedContent)
                .build()
        )
    }

    /**
     * Initializes the SDK at most once per process state. An SDK that is already initialized
     * reports 1 at once, and an empty or missing app id in the extras reports 0 without
     * initializing.
     */
    override fun preload(data: AdData, activity: Activity?, callback: AdShowController.ShowCallback) {
        if (BigoAdSdk.isInitialized()) {
            callback.onResult(1)
            return
        }
        val appId = data.getExtras().getString(StringFog.decrypt("")) ?: ""
        if (appId.length == 0) {
            log(StringFog.decrypt(""))
            callback.onResult(0)
            return
        }
        log(StringFog.decrypt("") + appId + "]")
        // A null activity falls back to the module's own context. The debug flag comes from
        // isSupported() and the channel from AdConfigManager's label.
        val context = if (activity != null) activity.applicationContext else getContext()
        val manager = this
        BigoAdSdk.initialize(
            context, AdConfig.Builder()
                .setAppId(appId)
                .setDebug(isSupported())
                .setChannel(AdConfigManager.getInstance().getLabel())
                .build(),
            { onSdkInitialized(manager, callback) }
        )
    }

    /**
     * Interstitial show path. It follows the rewarded show: same key, the same empty-bundle
     * fallback for extras, and no-ad versus unknown errors for a missing or expired ad.
     */
    override fun showAd(response: AdResponse, activity: Activity, callback: InterstitialEventListener) {
        val unitId = response.getResolvedContent() ?: ""
        val adUnitId = response.getAdUnitId() ?: ""
        response.getAdUnitId()
        log("[" + adUnitId + StringFog.decrypt("") + unitId + StringFog.decrypt(""))
        log(StringFog.decrypt(""))
        val ad = interstitialAds[unitId]
        val listener = interstitialListeners[unitId]
        val extras = listener?.getExtras() ?: Bundle()
        if (extras.size() == 0) {
            log(StringFog.decrypt("") + unitId + StringFog.decrypt(""))
        }
        if (ad != null && !ad.isExpired) {
            val bid = ad.bid
            if (bid != null) {
                bid.notifyWin(response.getDurationMillis(), response.getSourceId())
            }
            // The fallback lambda is only created, never invoked
            ad?.show() ?: {
                log("[" + adUnitId + StringFog.decrypt(""))
                callback.onInterstitialShowFailed(extras, MediationError.Companion.getErrorUnknown())
            }
        } else {
            log("[" + adUnitId + StringFog.decrypt(""))
            callback.onInterstitialShowFailed(extras, if (ad == null) MediationError.Companion.getErrorNoAd() else MediationError.Companion.getErrorUnknown())
        }
    }

    /**
     * Used only by onSdkInitialized's log line.
     */
    fun getSdkVersion(): String {
        return BigoAdSdk.getSDKVersion()
    }

    /**
     * One instance exists per interstitial request. init reads its fields from the request bundle,
     * then writes the TrackingConfig mapping of the slot id back into that bundle. It also builds
     * the interaction listener once, which onAdLoaded attaches to the loaded ad.
     */
    inner class InterstitialListener(interstitialListener: InterstitialEventListener, bundle: Bundle) :
        AdLoadListener<InterstitialAd> {

        private val callback: InterstitialEventListener = interstitialListener
        /**
         * Guards onError so that at most one load failure per listener reaches the callback.
         */
        private var errorReported: Boolean = false
        private val extras: Bundle = bundle
        private var placementName: String? = null
        private var price: String? = null
        private var scene: String? = null
        private var slotId: String? = null
        private val interactionListener: AdInteractionListener

        init {
            placementName = bundle.getString(StringFog.decrypt(""))
            scene = bundle.getString(StringFog.decrypt(""))
            price = bundle.getString(StringFog.decrypt(""))
            slotId = bundle.getString(StringFog.decrypt(""), "")
            // slotId is read with a "" default, so the !! holds even when the bundle lacks that
            // key.
            bundle.putString(StringFog.decrypt(""), TrackingConfig.Companion.getMappedValue(slotId!!))
            interactionListener = object : AdInteractionListener {
                override fun onAdClicked() {
                    logEvent(StringFog.decrypt("") + interstitialAds[slotId])
                    callback.onInterstitialClicked(getExtras())
                }

                override fun onAdClosed() {
                    logEvent(StringFog.decrypt("") + interstitialAds[slotId])
                    callback.onInterstitialClosed(getExtras())
                }

                override fun onAdError(error: AdError) {
                    logEvent(StringFog.decrypt(""))
                    callback.onInterstitialShowFailed(getExtras(), MediationError(error.code, error.message))
                }

                override fun onAdImpression() {
                    logEvent(StringFog.decrypt("") + interstitialAds[slotId])
                    callback.onInterstitialShown(getExtras())
                    // Revenue uses the current price: the bid-derived value after onAdLoaded, or
                    // the price text from the request bundle when the ad had no bid.
                    saveRevenue(placementName ?: "", price ?: "", AdFormat.FACTORY.getVideo().getLabel())
                }

                override fun onAdOpened() {
                    logEvent(StringFog.decrypt("") + interstitialAds[slotId])
                }
            }
        }

        /**
         * The ad is stored under slotId, or "" when null, and read back. A bid price of 2.5
         * becomes 0.0025: that value becomes the price string and is also written into the extras
         * as a double. The callback hears about the load before the interaction listener is
         * attached.
         */
        override fun onAdLoaded(ad: InterstitialAd) {
            interstitialAds[slotId ?: ""] = ad
            val loadedAd = interstitialAds[slotId ?: ""]
            if (loadedAd != null) {
                val bid = loadedAd.bid
                if (bid != null) {
                    logEvent(StringFog.decrypt("") + bid.price + " ")
                    val value = bid.price / 1000.0
                    price = "" + value + ""
                    getExtras().putDouble(StringFog.decrypt(""), value)
                }
            }
            logEvent(StringFog.decrypt("") + loadedAd + " ")
            callback.onInterstitialLoaded(extras)
            loadedAd?.setAdInteractionListener(interactionListener)
        }

        /**
         * The error is turned into a MediationError with the SDK's code and message. Later errors
         * are dropped once one has been reported.
         */
        override fun onError(error: AdError) {
            if (!errorReported) {
                val type = MediationError(error.code, error.message)
                logEvent(StringFog.decrypt("") + type)
                callback.onInterstitialLoadFailed(extras, type)
                errorReported = true
            }
        }

        fun getExtras(): Bundle {
            return extras
        }

        fun logEvent(s: String) {
            this@RewardAdManager.log(
                "[" + scene + StringFog.decrypt("") + placementName + StringFog.decrypt("")
                        + AdFormat.FACTORY.getVideo() + StringFog.decrypt("") + slotId + StringFog.decrypt("") + s
            )
        }

        fun setErrorReported(z: Boolean) {
            errorReported = z
        }
    }

    /**
     * One instance exists per rewarded request, structured like InterstitialListener. It adds two
     * AtomicBooleans so that onRewardEarned and onRewardedClosed each reach the callback at most
     * once, even if the SDK repeats them or calls from different threads.
     */
    inner class RewardVideoListener2(rewardedListener: RewardedEventListener, bundle: Bundle) :
        AdLoadListener<RewardVideoAd> {

        private var errorReported: Boolean = false
        private val callback: RewardedEventListener = rewardedListener
        private val extras: Bundle = bundle
        /**
         * compareAndSet(false, true) in reportReward flips this flag once. Every later reward
         * callback then fails the swap and is ignored.
         */
        private val rewardedFlag = AtomicBoolean(false)
        private val closedFlag = AtomicBoolean(false)
        private var placementName: String? = null
        private var scene: String? = null
        private var price: String? = null
        private var slotId: String? = null
        private val interactionListener: RewardAdInteractionListener

        init {
            placementName = bundle.getString(StringFog.decrypt(""))
            scene = bundle.getString(StringFog.decrypt(""))
            price = bundle.getString(StringFog.decrypt(""))
            slotId = bundle.getString(StringFog.decrypt(""), "")
            bundle.putString(StringFog.decrypt(""), TrackingConfig.Companion.getMappedValue(slotId!!))
            // Both flags start false already, so these resets only restate the starting state.
            rewardedFlag.set(false)
            closedFlag.set(false)
            interactionListener = object : RewardAdInteractionListener {
                private fun reportClosed() {
                    if (getClosedFlag().compareAndSet(false, true)) {
                        callback.onRewardedClosed(getExtras())
                    }
                }

                private fun reportReward(reward: MarkerInterface) {
                    if (getRewardedFlag().compareAndSet(false, true)) {
                        callback.onRewardEarned(getExtras(), reward)
                    }
                }

                override fun onAdClicked() {
                    logEvent(StringFog.decrypt("") + rewardVideoAds[slotId])
                    callback.onRewardedClicked(getExtras())
                }

                override fun onAdClosed() {
                    logEvent(StringFog.decrypt("") + rewardVideoAds[slotId])
                    reportClosed()
                }

                override fun onAdError(error: AdError) {
                    logEvent(StringFog.decrypt(""))
                    callback.onRewardedShowFailed(getExtras(), MediationError(error.code, error.message))
                }

                override fun onAdImpression() {
                    logEvent(StringFog.decrypt("") + rewardVideoAds[slotId])
                    callback.onRewardedShown(getExtras())
                    // Rewarded impressions record revenue under the banner format label, using the
                    // same price rules as interstitials.
                    saveRevenue(placementName ?: "", price ?: "", AdFormat.FACTORY.getBanner().getLabel())
                }

                override fun onAdOpened() {
                    logEvent(StringFog.decrypt("") + rewardVideoAds[slotId])
                }

                override fun onAdRewarded() {
                    // A fixed reward object is built on every rewarded callback; reportReward
                    // forwards only the first.
                    val reward = RewardItem(0, StringFog.decrypt(""))
                    logEvent(StringFog.decrypt("") + reward + " " + rewardVideoAds[slotId])
                    reportReward(reward)
                }
            }
        }

        /**
         * Same price conversion as the interstitial load, except this logs no raw bid price. The
         * interaction listener is attached before the loaded callback fires.
         */
        override fun onAdLoaded(ad: RewardVideoAd) {
            rewardVideoAds[slotId ?: ""] = ad
            val loadedAd = rewardVideoAds[slotId ?: ""]
            if (loadedAd != null) {
                val bid = loadedAd.bid
                if (bid != null) {
                    val value = bid.price / 1000.0
                    price = "" + value + ""
                    getExtras().putDouble(StringFog.decrypt(""), value)
                }
            }
            logEvent(StringFog.decrypt("") + loadedAd)
            loadedAd?.setAdInteractionListener(interactionListener)
            callback.onRewardedLoaded(extras)
        }

        /**
         * Every load error is logged, but only the first reaches onRewardedLoadFailed.
         */
        override fun onError(error: AdError) {
            logEvent(StringFog.decrypt("") + error.message)
            if (!errorReported) {
                val type = MediationError(error.code, error.message)
                log(StringFog.decrypt("") + type)
                callback.onRewardedLoadFailed(extras, type)
                errorReported = true
            }
        }

        fun getExtras(): Bundle {
            return extras
        }

        fun logEvent(s: String) {
            this@RewardAdManager.log(
                "[" + scene + StringFog.decrypt("") + placementName + StringFog.decrypt("")
                        + AdFormat.FACTORY.getBanner() + StringFog.decrypt("") + slotId + StringFog.decrypt("") + s
            )
        }

        fun getClosedFlag(): AtomicBoolean {
            return closedFlag
        }

        fun getRewardedFlag(): AtomicBoolean {
            return rewardedFlag
        }

        fun setErrorReported(z: Boolean) {
            errorReported = z
        }
    }

    /**
     * One instance exists per splash request. Unlike the other listeners, it tears down its
     * container and ad when the ad finishes, is skipped or fails to load. Its interaction listener
     * is created fresh on each load and captures the ad stored by that load.
     */
    inner class SplashListener(eventListener: SplashAdCallback, bundle: Bundle) :
        AdLoadListener<SplashAd> {

        private var errorReported: Boolean = false
        private val callback: SplashAdCallback = eventListener
        private val extras: Bundle = bundle
        private var placementName: String? = null
        private var slotId: String? = null
        private var price: String? = null
        private var adUnitId: String? = null

        init {
            placementName = bundle.getString(StringFog.decrypt(""))
            slotId = bundle.getString(StringFog.decrypt(""))
            price = bundle.getString(StringFog.decrypt(""))
            adUnitId = bundle.getString(StringFog.decrypt(""))
            // Unlike the other listeners, adUnitId is read without a default. The !! therefore
            // assumes the request bundle always holds that key, as splash requestAd's puts
            // provide.
            bundle.putString(StringFog.decrypt(""), TrackingConfig.Companion.getMappedValue(adUnitId!!))
        }

        /**
         * The container is detached only when it has a parent. The stored ad is then destroyed.
         * When nothing is stored under the key, both steps do nothing, as happens after a load
         * error before any show.
         */
        private fun destroyAd() {
            val container = adContainers[adUnitId]
            if (container?.parent != null) {
                (container?.parent as ViewGroup).removeView(container)
            }
            splashAds[adUnitId]?.destroy()
        }

        /**
         * The ad is stored by adUnitId, or "" when null. The bid price is converted and saved in
         * the same way as the other formats, and then the loaded callback fires before the
         * interaction listener is set.
         */
        override fun onAdLoaded(ad: SplashAd) {
            SdkInitializer.logDebug(StringFog.decrypt("") + adUnitId + " " + ad)
            splashAds[adUnitId ?: ""] = ad
            val splashAd = splashAds[adUnitId ?: ""]
            if (splashAd != null) {
                val bid = splashAd.bid
                if (bid != null) {
                    val value = bid.price / 1000.0
                    price = "" + value + ""
                    getExtras().putDouble(StringFog.decrypt(""), value)
                }
            }
            callback.onAdLoaded(extras)
            ad.setAdInteractionListener(object : SplashAdInteractionListener {
                override fun onAdClicked() {
                    logEvent(StringFog.decrypt("") + splashAd)
                    callback.onAdClicked(getExtras())
                }

                override fun onAdClosed() {
                    logEvent(StringFog.decrypt("") + splashAd)
                    callback.onAdClosed(getExtras())
                }

                override fun onAdError(error: AdError) {
                    logEvent(StringFog.decrypt("") + error.code + StringFog.decrypt("") + error.message)
                    callback.onAdShowFailed(getExtras(), MediationError(error.code, error.message))
                }

                // Finishing and skipping both report a close and then tear down the container and
                // ad. A plain close only reports.
                override fun onAdFinished() {
                    logEvent(StringFog.decrypt("") + splashAd)
                    callback.onAdClosed(getExtras())
                    destroyAd()
                }

                override fun onAdImpression() {
                    logEvent(StringFog.decrypt("") + splashAd)
                    callback.onAdShown(getExtras())
                    // Splash impressions record revenue under the native format label.
                    saveRevenue(placementName ?: "", price ?: "", AdFormat.FACTORY.getNative().getLabel())
                }

                override fun onAdOpened() {
                    logEvent(StringFog.decrypt("") + splashAd)
                }

                override fun onAdSkipped() {
                    logEvent(StringFog.decrypt("") + splashAd)
                    callback.onAdClosed(getExtras())
                    destroyAd()
                }
            })
        }

        /**
         * The first load error is reported once, but destroyAd runs on every error.
         */
        override fun onError(error: AdError) {
            logEvent(StringFog.decrypt("") + error.code + StringFog.decrypt("") + error.message)
            if (!errorReported) {
                val type = MediationError(error.code, error.message)
                callback.onAdLoadFailed(extras, type)
                errorReported = true
            }
            destroyAd()
        }

        fun getExtras(): Bundle {
            return extras
        }

        /**
         * Log prefix for splash events, built from this listener's own bundle fields.
         */
        fun logEvent(s: String) {
            this@RewardAdManager.log(
                "[" + slotId + StringFog.decrypt("") + placementName + StringFog.decrypt("")
                        + AdFormat.FACTORY.getNative() + StringFog.decrypt("") + adUnitId + StringFog.decrypt("") + s
            )
        }
    }
}

/**
 * Top-level extension that exposes BaseModule's tag; the bid-loss warnings pass getTag() as their
 * log tag.
 */
private fun BaseModule.getTag(): String = tag
