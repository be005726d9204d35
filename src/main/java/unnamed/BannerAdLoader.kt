/*
 * Loads and shows a placement's ad. startLoad or loadAdInto records the slot, activity and
 * callback, then loadAd serves a cached AdUnitConfig or fetches one through AdRequestManager, and
 * the LoadListener passes the result to an AdPresenter. cacheStore is one shared AdRequestConfig
 * that loads and shows rewrite with the current slot id and format before AdRequestLimiter checks
 * it. A delivered response may start a single-thread scheduler that calls loadAd again with flag
 * 2, reusing the activity and callback saved by startLoad, so startLoad must run before any
 * refresh tick. destroy tears down the presenter and scheduler on the main thread, and the
 * trailing extensions map names used here onto the engine types' fields.
 */
package unnamed

import android.app.Activity
import android.content.Context
import android.os.Bundle
import android.text.TextUtils
import android.view.ViewGroup
import com.bytedance.sdk.openadsdk.core.cache.StringFog
import org.json.JSONArray
import org.json.JSONObject
import java.util.UUID
import java.util.concurrent.Executors
import java.util.concurrent.ScheduledExecutorService
import java.util.concurrent.TimeUnit

internal class BannerAdLoader(
    private val host: PlacementHost,
    private val logger: AdLogger,
    private var slotType: AdFormat,
    private var slotId: String
) : Placeholder() {

    /**
     * Only 2 (set by setState(true)) or 0; while it is 2 a refresh tick logs and does not reload.
     */
    private var state: Int = 0
    private var callback: AdCallback? = null
    private var activity: Activity? = null

    private var presenter: AdPresenter? = null

    private val cacheStore = AdRequestConfig().apply {
        setAdUnitId(slotId)
        setAdFormat(slotType)
    }

    private var container: ViewGroup? = null
    /**
     * Stays -1 unless loadAdInto sets it; the listener passes it to presenter.show for
     * interstitial-labelled formats.
     */
    private var refreshInterval = -1
    /**
     * At most one scheduler exists: scheduleRefresh creates one only when this is null, and every
     * shutdown path resets it to null so a later response can start a new one.
     */
    private var scheduler: ScheduledExecutorService? = null

    fun getCacheStoreInstance() = cacheStore

    // Created lazily; reset to null whenever a new load or show starts.
    fun getPresenter(): AdPresenter {
        if (presenter == null) {
            // The AdLoader given to the presenter ignores everything but the activity, which it
            // forwards to host.onActivityCreated.
            presenter = AdPresenter(cacheStore, logger, object : AdLoader {
                override fun load(unitId: String, format: AdFormat, activity: Activity?, callback: AdCallback, requestFlags: Int) {
                    host.onActivityCreated(activity)
                }
            })
        }
        return presenter!!
    }

    fun setState(loading: Boolean) {
        state = if (loading) 2 else 0
        SdkInitializer.AdLogLevel.logWarning(
            AdLogger.companion,
            StringFog.decrypt("") + loading + StringFog.decrypt("") + state + " " + this
        )
    }

    // Starts a periodic reload using the refresh interval from the response settings.
    fun scheduleRefresh(response: AdUnitConfig) {
        // A null refresh interval becomes 0 here, so a missing interval cancels refresh the same
        // way as a non-positive one.
        val refreshIntervalSec = response.getSettings().getRefreshInterval() ?: 0
        // A response whose region equals the unknown format's label stops any running refresh
        // instead of starting one.
        if (response.getRegion() == AdFormat.FACTORY.getUnknown().getLabel()) {
            SdkInitializer.AdLogLevel.logInfo(AdLogger.companion, StringFog.decrypt(""))
            scheduler?.shutdown()
            scheduler = null
            return
        }
        if (refreshIntervalSec <= 0) {
            SdkInitializer.AdLogLevel.logInfo(AdLogger.companion, StringFog.decrypt("") + refreshIntervalSec + StringFog.decrypt(""))
            scheduler?.shutdown()
            scheduler = null
            return
        }
        SdkInitializer.AdLogLevel.logInfo(AdLogger.companion, StringFog.decrypt("") + refreshIntervalSec + StringFog.decrypt(""))
        // An existing scheduler keeps its period: if the first response gave 30 s and a later one
        // 60 s, ticks stay every 30 s, though each tick logs with its own captured value.
        if (scheduler == null) {
            scheduler = Executors.newScheduledThreadPool(1).also { exec ->
                exec.scheduleAtFixedRate(Runnable {
                    when {
                        // Rewarded configs reload only when AdPoolCache reports no bids across all
                        // pools; other configs reload only when there are no standard bids.
                        cacheStore.isRewarded() -> {
                            val bidsAll = AdPoolCache.hasBidsInAllPools(slotId)
                            SdkInitializer.AdLogLevel.logInfo(
                                AdLogger.companion,
                                StringFog.decrypt("") + refreshIntervalSec + StringFog.decrypt("") + bidsAll
                            )
                            // Activity and callback are those stored by the last startLoad; flag 2
                            // marks the request as refresh-triggered.
                            if (!bidsAll) loadAd(slotId, slotType, activity!!, callback!!, 2)
                        }
                        state == 2 -> {
                            // The limited duration is divided by 1000 so the log shows seconds,
                            // e.g. 4500 ms logs as 4.
                            val timeoutMs = AdEventTracker.getDurationLimited(response.getAppKey(), StringFog.decrypt(""))
                            SdkInitializer.AdLogLevel.logInfo(
                                AdLogger.companion,
                                StringFog.decrypt("") + refreshIntervalSec + StringFog.decrypt("") + (timeoutMs / 1000) + StringFog.decrypt("")
                            )
                        }
                        else -> {
                            val bids = AdPoolCache.hasStandardBids(slotId)
                            SdkInitializer.AdLogLevel.logInfo(
                                AdLogger.companion,
                                StringFog.decrypt("") + refreshIntervalSec + StringFog.decrypt("") + bids
                            )
                            if (!bids) loadAd(slotId, slotType, activity!!, callback!!, 2)
                        }
                    }
                }, refreshIntervalSec.toLong(), refreshIntervalSec.toLong(), TimeUnit.SECONDS)
            }
        }
    }

    fun showAd(
        slotId: String,
        activity: Activity,
        callback: AdCallback,
        adFormat: AdFormat,
        container: ViewGroup?
    ): Boolean {
        // Both the fields and cacheStore are overwritten so the limiter check below sees the slot
        // being shown, not the one last loaded.
        this.slotType = adFormat
        this.slotId = slotId
        cacheStore.setAdUnitId(slotId)
        cacheStore.setAdFormat(adFormat)
        // Flag -1 marks a show request; false means nothing was rendered.
        if (!AdRequestLimiter.canRequest(cacheStore, callback, -1)) return false
        getPresenter().render(activity, callback, container)
        // Dropping the presenter after rendering makes the next getPresenter call build a new one.
        presenter = null
        return true
    }

    fun loadAdInto(
        slotId: String,
        adFormat: AdFormat,
        activity: Activity,
        container: ViewGroup?,
        refreshInterval: Int,
        callback: AdCallback
    ) {
        // Container and interval are stored before loading so the listener can use them when the
        // response arrives.
        this.container = container
        this.refreshInterval = refreshInterval
        startLoad(slotId, adFormat, activity, callback)
    }

    fun startLoad(
        slotId: String,
        adFormat: AdFormat,
        activity: Activity,
        callback: AdCallback
    ) {
        this.slotId = slotId
        this.slotType = adFormat
        this.activity = activity
        this.callback = callback
        // Clearing the presenter gives this load a fresh instance from getPresenter.
        this.presenter = null
        val bundle = AdEventTracker.createTypedEvent(slotId, adFormat).getBundle()
        AdEventTracker.trackEvent(StringFog.decrypt(""), bundle)
        cacheStore.setAdUnitId(slotId)
        cacheStore.setAdFormat(adFormat)
        // Flag 0 marks a load started by the caller rather than by refresh.
        loadAd(slotId, adFormat, activity, callback, 0)
    }

    fun destroy() {
        // Destruction and scheduler shutdown run in a posted Runnable; if no presenter exists,
        // getPresenter creates one just to destroy it.
        MainThreadPoster.post(Runnable {
            getPresenter().destroy()
            presenter = null
            scheduler?.shutdown()
            scheduler = null
        })
    }

    fun loadAd(
        slotId: String,
        adFormat: AdFormat,
        activity: Activity,
        callback: AdCallback,
        requestFlag: Int
    ) {
        // An empty slot id only logs; the callback is not told.
        if (slotId.isEmpty()) {
            SdkInitializer.AdLogLevel.logWarning(AdLogger.companion, StringFog.decrypt(""))
            return
        }
        val listener = object : LoadListener {
            override fun onAdLoaded(response: AdUnitConfig) {
                // Refresh is rescheduled for every delivered response, before the limiter can stop
                // delivery below.
                scheduleRefresh(response)
                AdRequestLimiter.logInfo(slotId, adFormat, StringFog.decrypt("") + response.getSettings())
                cacheStore.setAdSlotId(response.getExtraInfo())
                cacheStore.setPlacement(response.getPlacementKey())
                cacheStore.setMediationId(response.getAdType())
                cacheStore.setListener(response)
                // The response's request config is registered for this activity and slot before
                // the limiter check, so it happens even when delivery is stopped.
                FillStateIdSwitch.getInstance().register(activity, slotId, response.getRequestConfig())
                if (!AdRequestLimiter.canRequest(cacheStore, callback, requestFlag)) return
                // A format whose label contains the interstitial label is shown straight into the
                // container; any other format is only loaded.
                val isInterstitial = adFormat.getLabel().contains(
                    AdFormat.FACTORY.getInterstitial().getLabel()
                )
                if (isInterstitial) {
                    getPresenter().show(activity, container, refreshInterval, callback)
                } else {
                    getPresenter().load(activity, callback)
                }
            }
        }
        AdEventTracker.trackEvent(
            StringFog.decrypt(""),
            AdEventTracker.createTypedEvent(slotId, adFormat).putInt(StringFog.decrypt(""), requestFlag).getBundle()
        )
        // Cache first: a stored response for this slot and format avoids waiting on the network.
        val cached = AdRequestLimiter.loadCachedAd(slotId, adFormat)
        if (cached != null) {
            // A cached response whose region maps to a different format fails with error11010 and
            // makes no request.
            if (AdFormat.FACTORY.fromLabel(cached.getRegion()) != adFormat) {
                callback.onLoadFailed("", null, cacheStore, ErrorCode.error11010)
                return
            }
            // For a stale cache entry a request starts with deliverResult false, so its response
            // only refreshes storage while the cached one is delivered immediately below.
            if (!AdRequestLimiter.isFresh(cacheStore)) {
                requestAd(activity, slotId, adFormat, false, callback, listener)
            }
            listener.onAdLoaded(cached)
        } else {
            // With nothing cached the network response itself is delivered to the listener.
            requestAd(activity, slotId, adFormat, true, callback, listener)
        }
    }

    private fun requestAd(
        context: Context,
        slotId: String,
        adFormat: AdFormat,
        deliverResult: Boolean,
        callback: AdCallback,
        listener: LoadListener
    ) {
        // Builds the payload from the logger's app id, extras and the format label, then hooks
        // each stage of AdRequestManager's request to tracking events; only onSuccess and onError
        // affect loading.
        SdkInitializer.AdLogLevel.logInfo(AdLogger.companion, "" + slotId + StringFog.decrypt(""))
        val requestPayload = AdRequestPayload(logger.getAppId(), slotId, adFormat.getLabel()).also {
            it.setOverrides(logger.getExtras())
        }
        // One random id per request ties together its prepare, retry, failure and success events.
        val requestId = UUID.randomUUID().toString()
        val prefsFile = PrefsStoreProvider.getOrCreate(context, StringFog.decrypt(""))
        val requestTarget = StringFog.decrypt("")
        val baseLoader = object : AdRequestManager.BaseAdLoader<AdUnitConfig>(context) {
            override fun onSuccess(response: AdUnitConfig, cachedIdKey: String) {
                logger.setReady(true)
                val storedIdKey = SpStorage.getEtag(prefsFile, slotId)
                // The response counts as cached only when the returned key is non-empty and equals
                // the etag stored for this slot.
                val isCached = !TextUtils.isEmpty(cachedIdKey) && cachedIdKey == storedIdKey
                val unitIdStr = response.getAdUnitId()
                val sessionIdStr = response.getSessionId()
                val ids = JSONObject()
                val responseExtra = response.getExtraInfo()
                val arr = JSONArray()
                val idEntry = JSONObject()
                // The id entry holds unit id and session id when both are non-empty, else the
                // placement key; it is wrapped in an array keyed by the response's extra info.
                if (unitIdStr.length > 0 && sessionIdStr.length > 0) {
                    idEntry.put(StringFog.decrypt(""), unitIdStr)
                    idEntry.put(StringFog.decrypt(""), sessionIdStr)
                } else {
                    idEntry.put(StringFog.decrypt(""), response.getPlacementKey())
                }
                arr.put(idEntry)
                ids.put(responseExtra, arr)
                val bundle = AdEventTracker.createEvent(slotId, adFormat, response.getPlacementKey(), response.getAdType())
                    .putString(StringFog.decrypt(""), requestId)
                    .putString(StringFog.decrypt(""), storedIdKey)
                    .putInt(StringFog.decrypt(""), if (isCached) 1 else 0)
                    .putString(StringFog.decrypt(""), adUrl ?: "")
                    .putInt(StringFog.decrypt(""), retryCounts[StringFog.decrypt("")] as Int? ?: 0)
                    .putString(StringFog.decrypt(""), ids.toString())
                    .putLong(StringFog.decrypt(""), AdEventTracker.getDurationLimited(slotId, StringFog.decrypt("")))
                    .getBundle()
                AdEventTracker.trackEvent(StringFog.decrypt(""), bundle)
                // A cached response only refreshes the slot's timestamp; a new one is saved so a
                // later loadAd finds it through loadCachedAd.
                if (isCached) {
                    prefsFile.putLong(StringFog.decrypt("") + slotId, System.currentTimeMillis())
                } else {
                    AdRequestLimiter.saveResponse(slotId, adFormat, response)
                }
                // False when loadAd already delivered a cached response, so the listener is not
                // called twice for one load.
                if (deliverResult) {
                    listener.onAdLoaded(response)
                }
            }

            override fun onError(error: AdInfoProvider) {
                // Only onError reaches the callback; onLoadFailed and onBeforeRetry just record
                // events.
                callback.onLoadFailed("", null, cacheStore, error)
            }

            override fun onLoadFailed(error: AdInfoProvider) {
                // The base handling runs before the failure event is built.
                super.onLoadFailed(error)
                val bundle = AdEventTracker.createTypedEvent(slotId, adFormat)
                    .putString(StringFog.decrypt(""), requestId)
                    .putString(StringFog.decrypt(""), adUrl ?: "")
                    .putInt(StringFog.decrypt(""), retryCounts[StringFog.decrypt("")] as Int? ?: 0)
                    .putLong(StringFog.decrypt(""), AdEventTracker.getDurationLimited(slotId, StringFog.decrypt("")))
                    .putInt(StringFog.decrypt(""), error.getPriority())
                    .putString(StringFog.decrypt(""), error.getNetworkName())
                    .getBundle()
                AdEventTracker.trackEvent(StringFog.decrypt(""), bundle)
            }

            override fun onBeforeRetry(title: String, error: AdInfoProvider) {
                val bundle = AdEventTracker.createTypedEvent(slotId, adFormat)
                    .putString(StringFog.decrypt(""), requestId)
                    .putString(StringFog.decrypt(""), adUrl ?: "")
                    .putInt(StringFog.decrypt(""), retryCounts[StringFog.decrypt("")] as Int? ?: 0)
                    .putLong(StringFog.decrypt(""), AdEventTracker.getDurationLimited(slotId, StringFog.decrypt("")))
                    .putInt(StringFog.decrypt(""), error.getPriority())
                    .putString(StringFog.decrypt(""), error.getNetworkName())
                    .getBundle()
                AdEventTracker.trackEvent(StringFog.decrypt(""), bundle)
            }

            // Records the event under the name the manager supplies, with the etag stored before
            // the request.
            override fun onPrepare(context: Context, eventName: String) {
                val storedIdKey = SpStorage.getEtag(prefsFile, slotId)
                val bundle = AdEventTracker.createTypedEvent(slotId, adFormat)
                    .putString(StringFog.decrypt(""), requestId)
                    .putString(StringFog.decrypt(""), adUrl ?: "")
                    .putInt(StringFog.decrypt(""), retryCounts[StringFog.decrypt("")] as Int? ?: 0)
                    .putString(StringFog.decrypt(""), storedIdKey)
                    .getBundle()
                AdEventTracker.trackEvent(eventName, bundle)
            }
        }
        // The response is parsed as AdUnitConfig and routed to baseLoader's callbacks.
        AdRequestManager.loadAd(requestTarget, requestPayload, AdUnitConfig::class.java, baseLoader)
    }

    /**
     * Single hook through which both cached and fetched responses reach display.
     */
    interface LoadListener {
        fun onAdLoaded(response: AdUnitConfig)
    }
}

// The names the placement loaders use for the engine's types and members.

internal fun BundleBuilder.getBundle(): Bundle = bundle
internal val AdRequestConfig.adFormat: AdFormat get() = getAdFormat()
internal val AdRequestConfig.adUnitId: String get() = getAdUnitId()
internal val AdRequestConfig.extras: Map<String, Any>? get() = getExtras()
internal val AdRequestConfig.listener: AdUnitConfig? get() = getListener()
internal val AdRequestConfig.AdInfo.providerType: String get() = getProviderType()
/**
 * getSettings and getRequestConfig both return the same requestConfig.
 */
internal fun AdUnitConfig.getSettings(): AdUnitConfig.RequestConfig = requestConfig
/**
 * Nullable; scheduleRefresh treats null as 0, which disables refresh.
 */
internal fun AdUnitConfig.RequestConfig.getRefreshInterval(): Int? = requestAutoTime
internal fun AdUnitConfig.getRegion(): String = region
internal fun AdUnitConfig.getAppKey(): String = appKey
internal fun AdUnitConfig.getExtraInfo(): String = extraInfo
internal fun AdUnitConfig.getPlacementKey(): String = placementKey
internal fun AdUnitConfig.getAdType(): String = adType
internal fun AdUnitConfig.getRequestConfig(): AdUnitConfig.RequestConfig = requestConfig
internal fun AdUnitConfig.getAdUnitId(): String = adUnitId
internal fun AdUnitConfig.getSessionId(): String = sessionId
