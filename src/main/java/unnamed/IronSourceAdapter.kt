/*
 * Connects the host's interstitial and rewarded ad interfaces to the IronSource LevelPlay SDK.
 * preload initializes the SDK once with an app key taken from the ad data's extras. requestAd then
 * builds a listener for each request, stores it by resolved instance id, installs it as the SDK's
 * global listener and starts a load. showAd asks the SDK whether an ad is ready and either shows
 * it or reports a cache-expired failure, using the stored listener's extras. The listeners turn
 * SDK callbacks into host callbacks, add revenue and network data to a shared Bundle, and pass
 * revenue, impression and click events to reporters.
 */
package unnamed

import android.app.Activity
import android.os.Bundle
import com.bytedance.sdk.openadsdk.core.cache.StringFog
import com.ironsource.mediationsdk.IronSource
import com.ironsource.mediationsdk.adunit.adapter.utility.AdInfo
import com.ironsource.mediationsdk.logger.IronSourceError
import com.ironsource.mediationsdk.model.Placement
import com.ironsource.mediationsdk.sdk.LevelPlayInterstitialListener
import com.ironsource.mediationsdk.sdk.LevelPlayRewardedVideoManualListener
import com.ironsource.mediationsdk.utils.IronSourceUtils
import java.util.concurrent.atomic.AtomicBoolean

class IronSourceAdapter(registry: CacheRegistry) : BaseModule(registry), AdShowListener, AdActionListener {
    /**
     * Key under which preload looks up the app key in the ad data's extras.
     */
    private val appKeyName = StringFog.decrypt("")
    /**
     * Set only inside the IronSource init completion callback; once true, preload reports success
     * at once without initializing again.
     */
    private var initialized = false
    /**
     * Keyed by resolved instance id, so a later request for the same id replaces the earlier
     * listener; showAd reads these maps only to recover a request's extras on the failure path.
     */
    private val rewardedListeners = HashMap<String, RewardedListener>()
    private val interstitialListeners = HashMap<String, InterstitialListener>()

    override fun onDestroy() {}

    override fun setBid(bid: BidInfo) {}

    /**
     * The SDK shows whichever rewarded video it holds, so the instance id only selects which
     * extras go with a failure report; handleResult runs on this rewarded path but not on the
     * interstitial one.
     */
    override fun showAd(response: AdResponse, activity: Activity, rewardedListener: RewardedEventListener) {
        val instanceId = response.getResolvedContent() ?: ""
        val adUnitId = response.getAdUnitId() ?: ""
        log("[$adUnitId${StringFog.decrypt("")}$instanceId${StringFog.decrypt("")}")
        handleResult(response)
        if (IronSource.isRewardedVideoAvailable()) {
            log("[$adUnitId${StringFog.decrypt("")}")
            IronSource.showRewardedVideo()
        } else {
            log(StringFog.decrypt(""))
            val listener = rewardedListeners[instanceId]
            val params = listener?.getExtras() ?: Bundle()
            // Logged when the extras are empty, as with the fresh Bundle used when no listener is
            // stored for this instance id.
            if (params.size() == 0) {
                log("${StringFog.decrypt("")}$instanceId${StringFog.decrypt("")}")
            }
            // The error is always cache-expired whenever the SDK has no video ready, whatever the
            // actual cause.
            rewardedListener.onRewardedShowFailed(params, MediationError.getErrorCacheExpired())
        }
    }

    /**
     * Reports 1 for success and 0 for failure through the callback. When not yet initialized,
     * activity must be non-null or the !! throws before any result is reported.
     */
    override fun preload(data: AdData, activity: Activity?, callback: AdShowController.ShowCallback) {
        if (initialized) {
            callback.onResult(1)
            return
        }

        // Runs before the app key check, so registration happens even when preload then fails for
        // a missing key.
        LifecycleTracker.register(activity!!.applicationContext)

        val appKey = data.getExtras().getString(appKeyName) ?: ""
        if (appKey.isEmpty()) {
            log(StringFog.decrypt(""))
            callback.onResult(0)
            return
        }

        try {
            log("${StringFog.decrypt("")}$appKey]")
            // A placeholder listener with no host callback and empty extras is installed before
            // init, so SDK rewarded events that arrive before any requestAd are only logged and
            // tracked; its fields read as "" from the empty Bundle.
            IronSource.setLevelPlayRewardedVideoManualListener(RewardedListener(null, Bundle()))
            // Success is reported only from this completion lambda; the catch covers only
            // exceptions thrown synchronously by init, so if the SDK never calls back, the
            // callback never gets a result.
            IronSource.init(activity, appKey) {
                log("${StringFog.decrypt("")}${getSdkVersion()}")
                initialized = true
                callback.onResult(1)
            }
        } catch (e: Throwable) {
            log("${StringFog.decrypt("")}${e.message}")
            callback.onResult(0)
        }
    }

    fun getSdkVersion(): String = IronSourceUtils.getSDKVersion()

    /**
     * Same flow as the rewarded showAd, with no handleResult call.
     */
    override fun showAd(response: AdResponse, activity: Activity, interstitialListener: InterstitialEventListener) {
        val instanceId = response.getResolvedContent() ?: ""
        val adUnitId = response.getAdUnitId() ?: ""
        log("[$adUnitId${StringFog.decrypt("")}$instanceId${StringFog.decrypt("")}")
        if (IronSource.isInterstitialReady()) {
            log("[$adUnitId${StringFog.decrypt("")}")
            IronSource.showInterstitial()
        } else {
            log(StringFog.decrypt(""))
            val listener = interstitialListeners[instanceId]
            val params = listener?.getExtras() ?: Bundle()
            if (params.size() == 0) {
                log("${StringFog.decrypt("")}$instanceId${StringFog.decrypt("")}")
            }
            interstitialListener.onInterstitialShowFailed(params, MediationError.getErrorCacheExpired())
        }
    }

    /**
     * The extras hold the ad unit id, name, price text and instance id, which the listener's
     * constructor reads back. The SDK keeps a single interstitial listener, so installing this one
     * routes all later interstitial events here and away from the previous request's listener.
     */
    override fun requestAd(response: AdResponse, activity: Activity, interstitialListener: InterstitialEventListener) {
        val instanceId = response.getResolvedContent() ?: ""
        val params = Bundle().apply {
            putString(StringFog.decrypt(""), response.getAdUnitId())
            putString(StringFog.decrypt(""), response.getAdUnitName())
            putString(StringFog.decrypt(""), response.getPriceText())
            putString(StringFog.decrypt(""), instanceId)
        }
        val listener = InterstitialListener(interstitialListener, params)
        interstitialListeners[instanceId] = listener
        // Cleared so that the first load failure of this request reaches the host.
        listener.setErrorReported(false)
        listener.logEvent(StringFog.decrypt("") + instanceId + StringFog.decrypt("") + activity)
        IronSource.setLevelPlayInterstitialListener(listener)
        IronSource.loadInterstitial()
    }

    /**
     * If a rewarded video is already available, the host is told it loaded straight away and no
     * new load starts; otherwise the SDK's onAdReady later calls notifyShowing.
     */
    override fun requestAd(response: AdResponse, activity: Activity, rewardedListener: RewardedEventListener) {
        val instanceId = response.getResolvedContent() ?: ""
        val params = Bundle().apply {
            putString(StringFog.decrypt(""), response.getAdUnitId())
            putString(StringFog.decrypt(""), response.getAdUnitName())
            putString(StringFog.decrypt(""), response.getPriceText())
            putString(StringFog.decrypt(""), instanceId)
        }
        val listener = RewardedListener(rewardedListener, params)
        rewardedListeners[instanceId] = listener
        listener.setErrorReported(false)
        listener.getAdShowing().set(false)
        listener.logEvent(StringFog.decrypt("") + activity)
        IronSource.setLevelPlayRewardedVideoManualListener(listener)
        if (IronSource.isRewardedVideoAvailable()) {
            log(StringFog.decrypt(""))
            listener.notifyShowing()
        } else {
            IronSource.loadRewardedVideo()
        }
    }

    /**
     * Does nothing for null info; otherwise sends one revenue event with the ad unit, revenue,
     * type label, network and a fixed currency and source to the tracker.
     */
    private fun reportRevenue(adType: String, info: AdInfo?) {
        if (info == null) return
        val event = AdRevenueEvent()
        event.setAdUnit(info.getAdUnit())
            .setRevenue(info.getRevenue())
            .setAdType(adType)
            .setCurrency(StringFog.decrypt(""))
            .setSource(StringFog.decrypt(""))
            .setNetworkName(info.getAdNetwork())
        FirebaseManager.getInstance().track(event)
    }

    inner class InterstitialListener(
        private val callback: InterstitialEventListener?,
        private val extras: Bundle
    ) : LevelPlayInterstitialListener {
        /**
         * These are read from the extras filled by requestAd and stay null if a key is absent.
         */
        private var adNetworkName = extras.getString(StringFog.decrypt(""))
        private var placementName = extras.getString(StringFog.decrypt(""))
        private var instanceId = extras.getString(StringFog.decrypt(""))
        private var errorReported = false

        init {
            // The extras must already hold the instance id, or the !! throws during construction.
            extras.putString(StringFog.decrypt(""), TrackingConfig.getMappedValue(instanceId!!))
        }

        fun getExtras() = extras

        fun setErrorReported(boolean: Boolean) {
            errorReported = boolean
        }

        fun logEvent(string: String) {
            log("[${placementName}${StringFog.decrypt("")}${adNetworkName}${
                StringFog.decrypt("")}${AdFormat.FACTORY.getVideo()}${StringFog.decrypt("")}${instanceId}${
                StringFog.decrypt("")}${string}")
        }

        override fun onAdOpened(adInfo: AdInfo?) {
            logEvent(StringFog.decrypt(""))
        }

        /**
         * The extras are enriched first so that the host callback and the reporters see revenue
         * and network data. An impression is reported only when both the network name and adInfo
         * are non-null.
         */
        override fun onAdShowSucceeded(adInfo: AdInfo?) {
            trackAdInfo(adInfo)
            logEvent(StringFog.decrypt(""))
            callback?.onInterstitialShown(extras)
            reportRevenue(AdFormat.FACTORY.getVideo().label, adInfo)
            adNetworkName?.let { network ->
                adInfo?.let { info ->
                    AdEventReporter.reportImpression(info, network)
                }
            }
        }

        override fun onAdReady(adInfo: AdInfo?) {
            logEvent(StringFog.decrypt(""))
            trackAdInfo(adInfo)
            callback?.onInterstitialLoaded(extras)
        }

        /**
         * Only the first load failure since the last requestAd reaches the host; later ones are
         * only logged.
         */
        override fun onAdLoadFailed(error: IronSourceError) {
            logEvent(StringFog.decrypt("") + error.getErrorMessage())
            if (!errorReported) {
                val errorObj = MediationError(error.getErrorCode(), error.getErrorMessage())
                logEvent(StringFog.decrypt("") + errorObj)
                callback?.onInterstitialLoadFailed(extras, errorObj)
                errorReported = true
            }
        }

        /**
         * Unlike load failures, every show failure is passed to the host.
         */
        override fun onAdShowFailed(error: IronSourceError, adInfo: AdInfo?) {
            trackAdInfo(adInfo)
            logEvent("${StringFog.decrypt("")}${error.getErrorMessage()}")
            val errorObj = MediationError(error.getErrorCode(), error.getErrorMessage())
            callback?.onInterstitialShowFailed(extras, errorObj)
        }

        override fun onAdClicked(adInfo: AdInfo?) {
            trackAdInfo(adInfo)
            logEvent(StringFog.decrypt(""))
            callback?.onInterstitialClicked(extras)
            // The click goes to the reporter even when adInfo is null, as long as a network name
            // was read from the extras.
            adNetworkName?.let { network ->
                AdEventReporter.reportClick(adInfo, network)
            }
        }

        override fun onAdClosed(adInfo: AdInfo?) {
            trackAdInfo(adInfo)
            logEvent(StringFog.decrypt(""))
            callback?.onInterstitialClosed(extras)
        }

        /**
         * Writes revenue, the SDK's instance id and the normalized and raw network names into the
         * shared extras, replacing earlier values, with null strings stored as "". Because this
         * same Bundle goes to host callbacks and is returned by getExtras, a later showAd failure
         * reports the latest values. Null info leaves the extras unchanged.
         */
        fun trackAdInfo(info: AdInfo?) {
            if (info == null) {
                return
            }
            val network = info.getAdNetwork()
            val mapped = AdEventReporter.normalizeNetwork(network)
            AdLogger.logInfo(
                "${adNetworkName}${StringFog.decrypt("")}" +
                    "$network${StringFog.decrypt("")}$mapped"
            )
            extras?.putDouble(StringFog.decrypt(""), info.getRevenue())
            extras?.putString(StringFog.decrypt(""), info.getInstanceId() ?: "")
            extras?.putString(StringFog.decrypt(""), mapped ?: "")
            extras?.putString(StringFog.decrypt(""), network ?: "")
        }
    }

    /**
     * Each requestAd creates a new listener, so its flags start fresh: adShowing guards the loaded
     * notification, adClicked guards the reward and adClosed guards the close callback.
     */
    inner class RewardedListener(
        private val callback: RewardedEventListener?,
        private val extras: Bundle
    ) : LevelPlayRewardedVideoManualListener {
        private var adNetworkName: String = ""
        private var placementName: String = ""
        private var adUnitName: String = ""
        private var instanceId: String = ""
        private val adShowing = AtomicBoolean(false)
        private var errorReported = false
        private val adClicked = AtomicBoolean(false)
        private val adClosed = AtomicBoolean(false)

        init {
            // Defaults to "" so the placeholder listener's empty Bundle gives empty strings rather
            // than null.
            adNetworkName = extras.getString(StringFog.decrypt(""), "")
            placementName = extras.getString(StringFog.decrypt(""), "")
            adUnitName = extras.getString(StringFog.decrypt(""), "")
            instanceId = extras.getString(StringFog.decrypt(""), "")
            extras.putString(StringFog.decrypt(""), TrackingConfig.getMappedValue(instanceId))
            adClicked.set(false)
            adClosed.set(false)
        }

        fun getExtras() = extras
        fun getAdShowing() = adShowing
        fun setErrorReported(boolean: Boolean) {
            errorReported = boolean
        }
        fun getAdClicked() = adClicked

        fun logEvent(string: String) {
            log("[${placementName}${StringFog.decrypt("")}${adNetworkName}${
                StringFog.decrypt("")}${AdFormat.FACTORY.getBanner()}${StringFog.decrypt("")}${
                instanceId}${StringFog.decrypt("")}${string}")
        }

        /**
         * onRewardedLoaded fires only while adShowing is false. For example, requestAd finds a
         * video available and notifies the host, then a later SDK onAdReady is skipped. onAdClosed
         * clears the flag so a later ready event can notify again.
         */
        fun notifyShowing() {
            if (!adShowing.get()) {
                logEvent(StringFog.decrypt(""))
                callback?.onRewardedLoaded(extras)
                adShowing.set(true)
            }
        }

        /**
         * Opening counts as shown here; this is where rewarded revenue is reported.
         */
        override fun onAdOpened(adInfo: AdInfo?) {
            trackAdInfo(adInfo)
            logEvent(StringFog.decrypt(""))
            reportRevenue(AdFormat.FACTORY.getBanner().label, adInfo)
            callback?.onRewardedShown(extras)
        }

        override fun onAdReady(adInfo: AdInfo?) {
            trackAdInfo(adInfo)
            notifyShowing()
        }

        /**
         * Every show failure is forwarded, with the extras as enriched by trackAdInfo.
         */
        override fun onAdShowFailed(error: IronSourceError, adInfo: AdInfo?) {
            trackAdInfo(adInfo)
            logEvent(StringFog.decrypt("") +
                "$error ")
            val errorObj = MediationError(error.getErrorCode(), error.getErrorMessage())
            callback?.onRewardedShowFailed(extras, errorObj)
        }

        override fun onAdRewarded(placement: Placement, adInfo: AdInfo?) {
            trackAdInfo(adInfo)
            onReward(placement)
        }

        /**
         * As with interstitials, only the first load failure per request reaches the host.
         */
        override fun onAdLoadFailed(error: IronSourceError) {
            logEvent(StringFog.decrypt("") + error.getErrorMessage())
            if (!errorReported) {
                val errorObj = MediationError(error.getErrorCode(), error.getErrorMessage())
                logEvent(StringFog.decrypt("") + errorObj)
                callback?.onRewardedLoadFailed(extras, errorObj)
                errorReported = true
            }
        }

        /**
         * adShowing is cleared after the close notice. adClosed is never cleared, so this listener
         * passes on at most one close.
         */
        override fun onAdClosed(adInfo: AdInfo?) {
            logEvent(StringFog.decrypt(""))
            notifyClosed(adInfo)
            adShowing.set(false)
        }

        /**
         * contains is called with ignoreCase set to true. getAdClicked is true only after onReward
         * has paid out, so the close shortcut needs a prior reward.
         */
        override fun onAdClicked(placement: Placement?, adInfo: AdInfo?) {
            logEvent(StringFog.decrypt("") + adInfo)
            trackAdInfo(adInfo)
            callback?.onRewardedClicked(extras)
            adNetworkName?.let { network ->
                AdEventReporter.reportClick(adInfo, network)
            }
            // For matching networks, a click after the reward also counts as the close
            adInfo?.getAdNetwork()?.let { network ->
                if (network.contains(StringFog.decrypt(""), true) && getAdClicked().get()) {
                    logEvent(StringFog.decrypt(""))
                    notifyClosed(adInfo)
                }
            }
        }

        /**
         * compareAndSet pays out at most once per listener, even if the SDK reports the reward
         * twice or from another thread, and it also sets the flag the click path checks.
         */
        private fun onReward(placement: Placement) {
            if (adClicked.compareAndSet(false, true)) {
                val reward = RewardItem(placement.getRewardAmount(), placement.getRewardName())
                logEvent("${StringFog.decrypt("")}$reward ${placement}")
                callback?.onRewardEarned(extras, reward)
            }
        }

        /**
         * Both onAdClosed and the click path can call this; compareAndSet ensures the host sees
         * one close and trackAdInfo runs only the first time.
         */
        private fun notifyClosed(adInfo: AdInfo?) {
            if (adClosed.compareAndSet(false, true)) {
                trackAdInfo(adInfo)
                callback?.onRewardedClosed(extras)
            }
        }

        /**
         * Same enrichment as the interstitial version, writing into this listener's extras, which
         * showAd and host callbacks also read.
         */
        fun trackAdInfo(info: AdInfo?) {
            if (info == null) {
                return
            }
            val network = info.getAdNetwork()
            val mapped = AdEventReporter.normalizeNetwork(network)
            AdLogger.logInfo(
                "${adNetworkName}${StringFog.decrypt("")}" +
                    "$network${StringFog.decrypt("")}$mapped"
            )

            extras?.putDouble(StringFog.decrypt(""), info.getRevenue())
            extras?.putString(StringFog.decrypt(""), info.getInstanceId() ?: "")
            extras?.putString(StringFog.decrypt(""), mapped ?: "")
            extras?.putString(StringFog.decrypt(""), network ?: "")
        }
    }
}
