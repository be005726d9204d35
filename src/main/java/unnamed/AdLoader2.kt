package unnamed

import android.app.Activity
import android.os.Bundle
import android.view.ViewGroup
import com.bytedance.sdk.openadsdk.core.cache.StringFog

typealias ResultHolder = MarkerInterface

class AdLoader2(
    private val request2: AdRequestConfig,
    private val adManager: AdLogger,
    private val adLoader: AdLoader
) : AdPreloader(request2, adManager, adLoader) {

    private val callbacks = DelegateListener()
    private var loadedAds: MutableMap<String, AdController> = mutableMapOf()
    private var biddingEnabled = false
    private var containerId: Int = -1
    private var showing = false
    private var container: ViewGroup? = null

    fun show(activity: Activity, group: ViewGroup?, containerId: Int, d: AdCallback) {
        AdLogger.AdLogLevel.log(StringFog.decrypt("") + containerId)
        showing = true
        container = group
        this.containerId = containerId
        loadAds(activity, d)
    }

    fun load(activity: Activity, d: AdCallback) {
        showing = false
        loadAds(activity, d)
    }

    fun destroy() {
        val adUnitId = request2.getAdUnitId()
        val cache = AdPoolCache.instance
        val bid = cache.peekBid(adUnitId)
        if (bid != null) {
            cache.removeBid(bid)
            bid.destroy()
        } else {
            reportEvent(request2, StringFog.decrypt(""))
        }
    }

    override fun render(activity: Activity, d: AdCallback, group: ViewGroup?) {
        callbacks.bindDelegate(activity, d)
        val adUnitId = request2.getAdUnitId()
        val winner = if (request2.isRewarded()) AdPoolCache.instance.selectWinner(adUnitId)
        else AdPoolCache.instance.pollBid(adUnitId)?.let { BidInfo(it.getEcpm(), it, it.currency) }
        winner?.let {
            it.getCurrency().showAd(activity, callbacks, it, group)
            if (request2.getAdFormat() != AdFormat.getUnknown() && request2.getAdFormat() != AdFormat.getInterstitial()) {
                AdPoolCache.instance.removeBid(it.getCurrency())
            }
        } ?: d.onShowFailed("", null, request2, AdError3.getErrorCacheExpired())
    }

    private fun loadAds(activity: Activity, d: AdCallback) {
        if (isRunning()) {
            AdLogger.AdLogLevel.log(StringFog.decrypt("") + request2.getAdUnitId() + StringFog.decrypt(""))
            return
        }
        biddingEnabled = request2.isRewarded()
        if (!hasReadyItems())
            parseAndSort(request2)
        callbacks.bindDelegate(activity, d)
        val adUnitId = request2.getAdUnitId()
        if (biddingEnabled) {
            AdLogger.AdLogLevel.log(StringFog.decrypt("") + pendingList.size)
            val cache = AdPoolCache.instance
            val hasDefault = cache.hasBids(adUnitId)
            val hasSecondary = cache.hasSecondaryBids(adUnitId)
            AdLogger.AdLogLevel.log(StringFog.decrypt("") + hasDefault + StringFog.decrypt("") + hasSecondary)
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
        if (!AdPoolCache.instance.hasStandardBids(adUnitId))
            loadNextAd(activity, d)
        else {
            AdLogger.AdLogLevel.log(StringFog.decrypt(""))
            callbacks.onPoolFull()
        }
    }

    fun loadAdUnit(activity: Activity, s: AdSlotInfo, d: AdCallback) {
        val adResponse = s.getResponse()
        val cacheKey = s.adUnitId + adResponse
        var bidInfo2 = loadedAds[cacheKey]
        request2.putAdInfo(
            adResponse,
            AdRequestConfig.AdInfo2(
                adResponse,
                s.label,
                s.adUnitId,
                s.sessionId,
                s.price,
                Bundle()
            )
        )
        if (bidInfo2 == null) {
            val handler = createHandler(adManager, s)
            if (handler == null) {
                log(request2, s.sessionId.toString() + StringFog.decrypt(""))
                return
            }
            bidInfo2 = AdController(request2, s, handler)
            loadedAds[cacheKey] = bidInfo2
        }
        container?.let {
            if (containerId != -1) bidInfo2.setContainer(it, containerId)
        }
        bidInfo2.loadCallback = callbacks
        scheduleTimeout(adResponse, request2)
        if (bidInfo2.resultCode != 1 && AdPreloader.getFlagCache()[s.adUnitId] != true) {
            cacheAndLoad(activity, s, bidInfo2, d)
        } else {
            notifyAdReady(adResponse, bidInfo2, activity, bidInfo2.loadCallback!!)
        }
    }

    override fun loadNextAd(activity: Activity, d: AdCallback) {
        val next = poll()
        if (next == null) {
            setRunning(false)
            reportEvent(request2, StringFog.decrypt(""))
            d.onLoadFailed("", null, request2, ErrorCode.error11004)
            return
        }
        val response = next.getResponse()
        if (AdPoolCache.instance.hasStandardBids(request2.getAdUnitId())) {
            log(request2, next.sessionId.toString() + StringFog.decrypt(""))
            d.onLoadSuccess(response, null, request2)
            return
        }
        val key = next.adUnitId + response
        var bid = loadedAds[key]
        request2.putAdInfo(
            next.getResponse(),
            AdRequestConfig.AdInfo2(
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
            if (handler == null) {
                log(request2, next.sessionId.toString() + StringFog.decrypt(""))
                if (!getReadyQueue().isEmpty()) loadNextAd(activity, d)
                else d.onLoadFailed(response, null, request2, ErrorCode.error11012)
                return
            }
            bid = AdController(request2, next, handler)
            loadedAds[key] = bid
        }
        container?.let {
            if (containerId != -1) bid.setContainer(it, containerId)
        }
        bid.loadCallback = callbacks
        scheduleTimeout(response, request2, callbacks)
        if (bid.resultCode != 1 && AdPreloader.getFlagCache()[next.adUnitId] != true) {
            cacheAndLoad(activity, next, bid, d)
        } else {
            notifyAdReady(response, bid, activity, bid.loadCallback!!)
        }
    }

    private fun cacheAndLoad(activity: Activity, s: AdSlotInfo, bid: AdController, d: AdCallback) {
        setRunning(true)
        val adResponse = s.getResponse()
        val adUnitId = s.adUnitId
        log(request2, StringFog.decrypt("") + adResponse + StringFog.decrypt("") + adUnitId)
        val cache = AdPreloader.getCacheMap()[adUnitId] ?: hashMapOf()
        cache[adResponse] = bid
        AdPreloader.getCacheMap()[adUnitId] = cache
        if (AdPreloader.getBoolCache()[adUnitId] == true) {
            log(request2, StringFog.decrypt("") + adResponse + StringFog.decrypt("") + adUnitId)
        } else {
            AdPreloader.getBoolCache()[adUnitId] = true
            bid.loadAd(adResponse, activity, object : PreloadCallback {
                val unitId = adResponse

                override fun onResult(result: Int) {
                    when (result) {
                        0 -> {
                            log(request2, "[" + request2.getAdInfo(unitId)?.getProviderName() + StringFog.decrypt(""))
                            AdPreloader.getBoolCache().remove(adUnitId)
                            callbacks.onLoadFailed(unitId, null, request2, AdError3.getErrorNotInit())
                        }

                        1 -> {
                            log(request2, "[" + request2.getAdInfo(unitId)?.getProviderName() + StringFog.decrypt(""))
                            AdPreloader.getFlagCache()[adUnitId] = true
                            AdPreloader.getCacheMap()[adUnitId]?.let {
                                val adUnit = adUnitId
                                val act = activity
                                it.forEach { (responseId, bidInfo2) ->
                                    logAdState(
                                        responseId + StringFog.decrypt("") + bidInfo2.getRequest().adType + StringFog.decrypt(
                                            ""
                                        ), bidInfo2
                                    )
                                    notifyAdReady(
                                        responseId,
                                        bidInfo2,
                                        act,
                                        bidInfo2.loadCallback!!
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
        if (containerId == -1) {
            containerId = ActivityBridge.getInt(StringFog.decrypt(""), -1, "")
            logAdState(StringFog.decrypt("") + containerId, bid)
        }
        request2.getAdInfo(s)?.getExtras()?.putString(StringFog.decrypt(""), TrackingConfig.getMappedValue(s))
        if (showing) {
            bid?.showInContainer(activity, bid.container, bid.position, d)
        } else {
            bid?.requestAd(activity, d)
        }
    }

    private fun logAdState(s: String, bid: AdController?) {
        bid?.let {
            SdkInitializer.debugLog("[" + it.getRequest().adUnitId + StringFog.decrypt("") + it.getRequest().sessionId + StringFog.decrypt("") + request2.isRewarded() + StringFog.decrypt("") + s, StringFog.decrypt(""))
        }
    }

    open inner class DelegateListener : AdCallback {
        private var delegate: AdCallback? = null
        private var notified = false
        private lateinit var activity: Activity

        override fun onPoolFull() {
            setRunning(false)
            delegate?.onPoolFull()
        }

        override fun onReward(s: String, bundle: Bundle?, dr: AdRequestConfig, f: ResultHolder) {
            delegate?.onReward(s, bundle, dr, f)
        }

        override fun onCancelled(s: String, dr: AdRequestConfig) {
            delegate?.onCancelled(s, dr)
        }

        override fun onClosed(s: String, bundle: Bundle?, dr: AdRequestConfig) {
            AdRequestLimiter.markLoadTime(dr.getAdUnitId())
            delegate?.onClosed(s, bundle, dr)
            val settings = request2.getListener()
            val allowReload = settings?.requestConfig?.requestAfterClose == 1
            if (allowReload) {
                if (dr.getAdFormat().getLabel() == AdFormat.getUnknown().getLabel()) {
                    AdLogger.AdLogLevel.log(StringFog.decrypt(""))
                    return
                }
                AdLogger.AdLogLevel.logAdEvent(StringFog.decrypt(""), dr, s)
                val loader = adLoader
                loader.load(dr.getAdUnitId(), dr.getAdFormat(), activity, delegate!!, 1)
            } else {
                AdLogger.AdLogLevel.logAdEvent(StringFog.decrypt(""), dr, s)
            }
        }

        override fun onLoadSuccess(s: String, bundle: Bundle?, dr: AdRequestConfig) {
            if (!notified) {
                notified = true
                this@AdLoader2.stop(dr)
                AdPreloader.getFlagCache()[dr.getAdInfo(s)?.getProviderCode()!!] = true
                delegate?.onLoadSuccess(s, bundle, dr)
            }
        }

        override fun onShown(s: String, bundle: Bundle?, dr: AdRequestConfig, n: BidInfo?) {
            delegate?.onShown(s, bundle, dr, n)
            AdRequestLimiter.incrementRequestCount(dr.getAdUnitId())
            ShowClickCounter().incrementShowCount(dr.getAdUnitId(), dr.getAdFormat().getLabel())
        }

        override fun onViewHidden(dr: AdRequestConfig) {
            delegate?.onViewHidden(dr)
        }

        override fun onShowFailed(s: String, bundle: Bundle?, dr: AdRequestConfig, jq: AdError2) {
            AdPoolCache.instance.discardBid(dr.getAdUnitId(), s)
            delegate?.onShowFailed(s, bundle, dr, jq)
        }

        override fun onLoadFailed(s: String, bundle: Bundle?, dr: AdRequestConfig, jq: AdError2) {
            this@AdLoader2.stop(dr)
            if (!AdPoolCache.instance.hasStandardBids(dr.getAdUnitId()) && hasReadyItems()) {
                log(request2, StringFog.decrypt(""))
                loadNextAd(activity, delegate!!)
            } else {
                setRunning(false)
                if (!notified) {
                    notified = true
                    delegate?.onLoadFailed(s, bundle, dr, ErrorCode.error11004)
                }
            }
        }

        override fun onClicked(s: String, bundle: Bundle?, dr: AdRequestConfig) {
            delegate?.onClicked(s, bundle, dr)
            ShowClickCounter().incrementClickCount(dr.getAdUnitId(), dr.getAdFormat().getLabel())
        }

        override fun onVideoComplete(s: String, dr: AdRequestConfig) {
            delegate?.onVideoComplete(s, dr)
        }

        fun bindDelegate(activity: Activity, d: AdCallback) {
            this.delegate = d
            this.activity = activity
        }
    }
}
