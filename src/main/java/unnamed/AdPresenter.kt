/*
 * Drives loading and showing of mediated ads for one ad unit on top of AdPreloader. show and load
 * both go through loadAds and differ only in the showing flag and container; that flag later
 * decides whether a ready controller is shown in place or only requested. For rewarded units,
 * loadAds first starts the slots whose kind of bid the shared AdPoolCache lacks, then walks the
 * sorted queue with loadNextAd one slot at a time. Each slot gets an AdController cached in
 * loadedAds, and every controller reports to the single DelegateListener, which forwards to the
 * caller's AdCallback, moves to the next slot on failure and stops at the first success. render
 * later takes a bid out of AdPoolCache and shows it.
 */
package unnamed

import android.app.Activity
import android.os.Bundle
import android.view.ViewGroup
import com.bytedance.sdk.openadsdk.core.cache.StringFog

class AdPresenter(
    private val adRequest: AdRequestConfig,
    private val adManager: AdLogger,
    private val adLoader: AdLoader
) : AdPreloader(adRequest, adManager, adLoader) {

    /**
     * One listener for every controller this presenter creates. bindDelegate swaps the caller's
     * callback and activity inside it, so a later show or load also redirects events from
     * controllers that are still running.
     */
    private val callbacks = DelegateListener()
    /**
     * Keyed by the slot's adUnitId followed by its response string. Asking again for the same slot
     * reuses its controller and that controller's resultCode instead of creating a new handler.
     */
    private var loadedAds: MutableMap<String, AdController> = mutableMapOf()
    /**
     * Reset from isRewarded on every loadAds pass; only when it is true are label-specific slots
     * started ahead of the queue.
     */
    private var biddingEnabled = false
    /**
     * -1 means no container is chosen: setContainer is skipped, and notifyAdReady tries to read an
     * id from ActivityBridge.
     */
    private var containerId: Int = -1
    /**
     * True after show and false after load; notifyAdReady uses it to choose between
     * showInContainer and requestAd.
     */
    private var showing = false
    private var container: ViewGroup? = null

    fun show(activity: Activity, group: ViewGroup?, containerId: Int, d: AdCallback) {
        AdLogger.AdLogLevel.log(StringFog.decrypt("") + containerId)
        // State is set before loadAds, because every controller built or reused in this pass reads
        // container and containerId when it is prepared.
        showing = true
        container = group
        this.containerId = containerId
        loadAds(activity, d)
    }

    fun load(activity: Activity, d: AdCallback) {
        // Only the flag is cleared: a container and id stored by an earlier show remain and are
        // still applied to controllers.
        showing = false
        loadAds(activity, d)
    }

    fun destroy() {
        val adUnitId = adRequest.getAdUnitId()
        val cache = AdPoolCache.instance
        // Only the bid that AdPoolCache peeks for this unit is removed and destroyed. When there
        // is none, an event is reported instead.
        val bid = cache.peekBid(adUnitId)
        if (bid != null) {
            cache.removeBid(bid)
            bid.destroy()
        } else {
            reportEvent(adRequest, StringFog.decrypt(""))
        }
    }

    override fun render(activity: Activity, d: AdCallback, group: ViewGroup?) {
        callbacks.bindDelegate(activity, d)
        val adUnitId = adRequest.getAdUnitId()
        // Rewarded units use the cache's selectWinner. Other units poll one bid and wrap it in a
        // BidInfo with its eCPM and currency.
        val winner = if (adRequest.isRewarded()) AdPoolCache.instance.selectWinner(adUnitId)
        else AdPoolCache.instance.pollBid(adUnitId)?.let { BidInfo(it.getEcpm(), it, it.currency) }
        winner?.let {
            it.getCurrency().showAd(activity, callbacks, it, group)
            // After showing, the shown object is removed from the cache unless the format is
            // unknown or interstitial; those entries stay cached.
            if (adRequest.getAdFormat() != AdFormat.getUnknown() && adRequest.getAdFormat() != AdFormat.getInterstitial()) {
                AdPoolCache.instance.removeBid(it.getCurrency())
            }
        } ?: d.onShowFailed("", null, adRequest, MediationError.getErrorCacheExpired())
    }

    private fun loadAds(activity: Activity, d: AdCallback) {
        // A pass that is already running is ignored apart from a log, so overlapping calls never
        // start the same slots twice.
        if (isRunning()) {
            AdLogger.AdLogLevel.log(StringFog.decrypt("") + adRequest.getAdUnitId() + StringFog.decrypt(""))
            return
        }
        biddingEnabled = adRequest.isRewarded()
        // The config is parsed and sorted only when no ready items remain, so a partly consumed
        // queue is resumed rather than rebuilt.
        if (!hasReadyItems())
            parseAndSort(adRequest)
        callbacks.bindDelegate(activity, d)
        val adUnitId = adRequest.getAdUnitId()
        if (biddingEnabled) {
            AdLogger.AdLogLevel.log(StringFog.decrypt("") + pendingList.size)
            val cache = AdPoolCache.instance
            val hasDefault = cache.hasBids(adUnitId)
            val hasSecondary = cache.hasSecondaryBids(adUnitId)
            AdLogger.AdLogLevel.log(StringFog.decrypt("") + hasDefault + StringFog.decrypt("") + hasSecondary)
            // When the cache holds both kinds of bids, nothing extra is started. Otherwise each
            // pending slot whose label matches a missing kind is loaded directly. Example: if
            // hasDefault is true and hasSecondary is false, only slots with the second label
            // start.
            if (hasDefault && hasSecondary) {
                AdLogger.AdLogLevel.log(StringFog.decrypt(""))
            } else {
                if (hasDefault) AdLogger.AdLogLevel.log(StringFog.decrypt(""))
                if (hasSecondary) AdLogger.AdLogLevel.log(StringFog.decrypt(""))
                pendingList.forEach { s ->
                    when {
                        !hasDefault && s.label == StringFog.decrypt("") -> {
                            AdLogger.AdLogLevel.log(StringFog.decrypt("") + s.getResponse())
                            loadAdUnit(activity, s, d)
                        }
                        !hasSecondary && s.label == StringFog.decrypt("") -> {
                            AdLogger.AdLogLevel.log(StringFog.decrypt("") + s.getResponse())
                            loadAdUnit(activity, s, d)
                        }
                    }
                }
            }
        }
        AdLogger.AdLogLevel.log(StringFog.decrypt("") + getReadyQueue().size)
        // The queue walk starts only while the cache has no standard bids. Otherwise the pool
        // counts as full, and onPoolFull clears the running flag and tells the caller.
        if (!AdPoolCache.instance.hasStandardBids(adUnitId))
            loadNextAd(activity, d)
        else {
            AdLogger.AdLogLevel.log(StringFog.decrypt(""))
            callbacks.onPoolFull()
        }
    }

    /**
     * Starts one slot outside the queue. The slot's AdInfo is stored under its response first, so
     * later callbacks can look up its provider name and extras.
     */
    fun loadAdUnit(activity: Activity, s: AdSlotInfo, d: AdCallback) {
        val adResponse = s.getResponse()
        val cacheKey = s.adUnitId + adResponse
        var controller = loadedAds[cacheKey]
        adRequest.putAdInfo(
            adResponse,
            AdRequestConfig.AdInfo(
                adResponse,
                s.label,
                s.adUnitId,
                s.sessionId,
                s.price,
                Bundle()
            )
        )
        if (controller == null) {
            val handler = createHandler(adManager, s)
            // A slot with no handler is logged and dropped, and the caller gets no callback for
            // it.
            if (handler == null) {
                log(adRequest, s.sessionId.toString() + StringFog.decrypt(""))
                return
            }
            controller = AdController(adRequest, s, handler)
            loadedAds[cacheKey] = controller
        }
        container?.let {
            if (containerId != -1) controller.setContainer(it, containerId)
        }
        controller.loadCallback = callbacks
        scheduleTimeout(adResponse, adRequest)
        // A controller that has not reached resultCode 1, for a unit not yet flagged in the shared
        // flag cache, goes through cacheAndLoad. Any other controller counts as ready and goes
        // straight to notifyAdReady.
        if (controller.resultCode != 1 && AdPreloader.getFlagCache()[s.adUnitId] != true) {
            cacheAndLoad(activity, s, controller, d)
        } else {
            notifyAdReady(adResponse, controller, activity, controller.loadCallback!!)
        }
    }

    override fun loadNextAd(activity: Activity, d: AdCallback) {
        // Takes the next slot from the queue. An empty queue clears the running flag, reports an
        // event and fails the load with error11004.
        val next = poll()
        if (next == null) {
            setRunning(false)
            reportEvent(adRequest, StringFog.decrypt(""))
            d.onLoadFailed("", null, adRequest, ErrorCode.error11004)
            return
        }
        val response = next.getResponse()
        // If standard bids are already cached, this reports success with the slot's response
        // without loading it.
        if (AdPoolCache.instance.hasStandardBids(adRequest.getAdUnitId())) {
            log(adRequest, next.sessionId.toString() + StringFog.decrypt(""))
            d.onLoadSuccess(response, null, adRequest)
            return
        }
        val key = next.adUnitId + response
        var bid = loadedAds[key]
        adRequest.putAdInfo(
            next.getResponse(),
            AdRequestConfig.AdInfo(
                response,
                next.label,
                next.adUnitId,
                next.sessionId,
                next.price,
                Bundle()
            )
        )
        if (bid == null) {
            val handler = createHandler(adManager, next)
            // A slot with no handler is skipped. The walk recurses into the next slot while the
            // ready queue is non-empty; otherwise it fails with error11012.
            if (handler == null) {
                log(adRequest, next.sessionId.toString() + StringFog.decrypt(""))
                if (!getReadyQueue().isEmpty()) loadNextAd(activity, d)
                else d.onLoadFailed(response, null, adRequest, ErrorCode.error11012)
                return
            }
            bid = AdController(adRequest, next, handler)
            loadedAds[key] = bid
        }
        container?.let {
            if (containerId != -1) bid.setContainer(it, containerId)
        }
        bid.loadCallback = callbacks
        scheduleTimeout(response, adRequest, callbacks)
        // Same gate as in loadAdUnit: the preload path runs only while neither resultCode 1 nor
        // the unit's flag shows it is already loaded.
        if (bid.resultCode != 1 && AdPreloader.getFlagCache()[next.adUnitId] != true) {
            cacheAndLoad(activity, next, bid, d)
        } else {
            notifyAdReady(response, bid, activity, bid.loadCallback!!)
        }
    }

    private fun cacheAndLoad(activity: Activity, s: AdSlotInfo, bid: AdController, d: AdCallback) {
        // Marks the presenter as running and registers the controller in the shared cache map
        // under unit id and then response. This lets every controller of one unit that waits on
        // one preload be notified together.
        setRunning(true)
        val adResponse = s.getResponse()
        val adUnitId = s.adUnitId
        log(adRequest, StringFog.decrypt("") + adResponse + StringFog.decrypt("") + adUnitId)
        val cache = AdPreloader.getCacheMap()[adUnitId] ?: hashMapOf()
        cache[adResponse] = bid
        AdPreloader.getCacheMap()[adUnitId] = cache
        // The bool cache marks a unit whose preload is in flight, so a second controller only
        // joins the map. Example: responses r1 and r2 for unit U. The first call starts loadAd and
        // sets U's mark, the second only adds r2, and result 1 then notifies both.
        if (AdPreloader.getBoolCache()[adUnitId] == true) {
            log(adRequest, StringFog.decrypt("") + adResponse + StringFog.decrypt("") + adUnitId)
        } else {
            AdPreloader.getBoolCache()[adUnitId] = true
            bid.loadAd(adResponse, activity, object : PreloadCallback {
                val unitId = adResponse

                override fun onResult(result: Int) {
                    when (result) {
                        // Result 0 clears the in-flight mark so a later call can retry. It then
                        // reports a not-initialised failure through callbacks, which moves on to
                        // the next slot.
                        0 -> {
                            log(adRequest, "[" + adRequest.getAdInfo(unitId)?.getProviderName() + StringFog.decrypt(""))
                            AdPreloader.getBoolCache().remove(adUnitId)
                            callbacks.onLoadFailed(unitId, null, adRequest, MediationError.getErrorNotInit())
                        }

                        1 -> {
                            log(adRequest, "[" + adRequest.getAdInfo(unitId)?.getProviderName() + StringFog.decrypt(""))
                            // Result 1 flags the unit so later calls skip cacheAndLoad, notifies
                            // every waiting controller of the unit and then drops the unit's map
                            // entry.
                            AdPreloader.getFlagCache()[adUnitId] = true
                            AdPreloader.getCacheMap()[adUnitId]?.let {
                                val adUnit = adUnitId
                                val act = activity
                                it.forEach { (responseId, controller) ->
                                    logAdState(
                                        responseId + StringFog.decrypt("") + controller.getRequest().adType + StringFog.decrypt(
                                            ""
                                        ), controller
                                    )
                                    notifyAdReady(
                                        responseId,
                                        controller,
                                        act,
                                        controller.loadCallback!!
                                    )
                                }
                                AdPreloader.getCacheMap().remove(adUnit)
                            }
                        }
                    }
                }
            })
        }
    }

    override fun notifyAdReady(s: String, bid: AdController?, activity: Activity, d: AdCallback) {
        logAdState(StringFog.decrypt("") + containerId, bid)
        // With no container id set, one is read from ActivityBridge with -1 as the default. A -1
        // result leaves the presenter without a container.
        if (containerId == -1) {
            containerId = ActivityBridge.getInt(StringFog.decrypt(""), -1, "")
            logAdState(StringFog.decrypt("") + containerId, bid)
        }
        // A tracking value mapped from the response goes into the AdInfo extras before the ad is
        // shown or requested.
        adRequest.getAdInfo(s)?.getExtras()?.putString(StringFog.decrypt(""), TrackingConfig.getMappedValue(s))
        // After show, the controller is shown in its own container and position. After load, it is
        // only requested.
        if (showing) {
            bid?.showInContainer(activity, bid.container, bid.position, d)
        } else {
            bid?.requestAd(activity, d)
        }
    }

    private fun logAdState(s: String, bid: AdController?) {
        bid?.let {
            SdkInitializer.debugLog("[" + it.getRequest().adUnitId + StringFog.decrypt("") + it.getRequest().sessionId + StringFog.decrypt("") + adRequest.isRewarded() + StringFog.decrypt("") + s, StringFog.decrypt(""))
        }
    }

    /**
     * Once notified is set it stays true for this listener's life. onLoadSuccess and the final
     * onLoadFailed therefore reach the delegate at most once per presenter.
     */
    open inner class DelegateListener : AdCallback {
        private var delegate: AdCallback? = null
        private var notified = false
        private lateinit var activity: Activity

        override fun onPoolFull() {
            setRunning(false)
            delegate?.onPoolFull()
        }

        override fun onReward(s: String, bundle: Bundle?, request: AdRequestConfig, f: MarkerInterface) {
            delegate?.onReward(s, bundle, request, f)
        }

        override fun onCancelled(s: String, request: AdRequestConfig) {
            delegate?.onCancelled(s, request)
        }

        override fun onClosed(s: String, bundle: Bundle?, request: AdRequestConfig) {
            // The close time is recorded before forwarding. When the listener config's
            // requestAfterClose is 1, a fresh load starts through adLoader with the current
            // delegate; the unknown format only logs.
            AdRequestLimiter.markLoadTime(request.getAdUnitId())
            delegate?.onClosed(s, bundle, request)
            val settings = adRequest.getListener()
            val allowReload = settings?.requestConfig?.requestAfterClose == 1
            if (allowReload) {
                if (request.getAdFormat().getLabel() == AdFormat.getUnknown().getLabel()) {
                    AdLogger.AdLogLevel.log(StringFog.decrypt(""))
                    return
                }
                AdLogger.AdLogLevel.logAdEvent(StringFog.decrypt(""), request, s)
                val loader = adLoader
                loader.load(request.getAdUnitId(), request.getAdFormat(), activity, delegate!!, 1)
            } else {
                AdLogger.AdLogLevel.logAdEvent(StringFog.decrypt(""), request, s)
            }
        }

        override fun onLoadSuccess(s: String, bundle: Bundle?, request: AdRequestConfig) {
            if (!notified) {
                notified = true
                this@AdPresenter.stop(request)
                // The flag cache is keyed here by the provider code, while cacheAndLoad keys it by
                // adUnitId.
                AdPreloader.getFlagCache()[request.getAdInfo(s)?.getProviderCode()!!] = true
                delegate?.onLoadSuccess(s, bundle, request)
            }
        }

        override fun onShown(s: String, bundle: Bundle?, request: AdRequestConfig, n: BidInfo?) {
            delegate?.onShown(s, bundle, request, n)
            // Each show counts toward the unit's request limit and the per-format show counter.
            AdRequestLimiter.incrementRequestCount(request.getAdUnitId())
            ShowClickCounter().incrementShowCount(request.getAdUnitId(), request.getAdFormat().getLabel())
        }

        override fun onViewHidden(request: AdRequestConfig) {
            delegate?.onViewHidden(request)
        }

        override fun onShowFailed(s: String, bundle: Bundle?, request: AdRequestConfig, error: AdInfoProvider) {
            // The failed bid is discarded from the pool first, so render cannot pick it again.
            AdPoolCache.instance.discardBid(request.getAdUnitId(), s)
            delegate?.onShowFailed(s, bundle, request, error)
        }

        override fun onLoadFailed(s: String, bundle: Bundle?, request: AdRequestConfig, error: AdInfoProvider) {
            this@AdPresenter.stop(request)
            // A failed slot moves on to the next queued one while no standard bids exist and ready
            // items remain. Otherwise running stops and the caller gets error11004 once, whatever
            // the slot's own error was.
            if (!AdPoolCache.instance.hasStandardBids(request.getAdUnitId()) && hasReadyItems()) {
                log(adRequest, StringFog.decrypt(""))
                loadNextAd(activity, delegate!!)
            } else {
                setRunning(false)
                if (!notified) {
                    notified = true
                    delegate?.onLoadFailed(s, bundle, request, ErrorCode.error11004)
                }
            }
        }

        override fun onClicked(s: String, bundle: Bundle?, request: AdRequestConfig) {
            delegate?.onClicked(s, bundle, request)
            ShowClickCounter().incrementClickCount(request.getAdUnitId(), request.getAdFormat().getLabel())
        }

        override fun onVideoComplete(s: String, request: AdRequestConfig) {
            delegate?.onVideoComplete(s, request)
        }

        /**
         * Must run before any event that reads activity, such as onClosed or onLoadFailed; the
         * lateinit field throws if it is read unset.
         */
        fun bindDelegate(activity: Activity, d: AdCallback) {
            this.delegate = d
            this.activity = activity
        }
    }
}
