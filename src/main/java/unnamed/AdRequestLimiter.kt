/*
 * Gates ad requests per ad unit and keeps a local cache of ad unit configuration. Two lazily
 * created stores split the state: the cache store holds the encoded config per unit, its load time
 * and a JSON map of cached units to format labels, while the default prefs store holds per-unit
 * request counts and a request timestamp. canRequest reads the prefs-store counters but never
 * writes them, so callers must call incrementRequestCount and markLoadTime themselves for the
 * limits to take effect. saveResponse fills the unit map, and preloadCachedEntries walks that map
 * to reload every unit it lists.
 */
package unnamed

import android.content.Context
import com.bytedance.sdk.openadsdk.core.cache.StringFog
import android.text.TextUtils
import org.json.JSONObject

/**
 * 广告点位请求相关
 */
object AdRequestLimiter {
    /**
     * Key prefix for the timestamp stored in the cache store when a unit's data is saved; isFresh
     * compares against it. JvmField exposes it as a plain static field to Java callers.
     */
    @JvmField
    val loadTimePrefix = StringFog.decrypt("")
    /**
     * Key prefix in the prefs store for the per-unit timestamp that getLoadTime reads,
     * markLoadTime writes and canRequest uses for the cooldown and the day reset.
     */
    private val shownTimePrefix = StringFog.decrypt("")
    private val requestCountPrefix = StringFog.decrypt("")
    /**
     * Cache-store key holding a JSON object that maps each saved ad unit id to its format label.
     */
    private val adsMapKey = StringFog.decrypt("")
    @JvmField
    val logTagInfo = StringFog.decrypt("")
    @JvmField
    val logTagDebug = StringFog.decrypt("")
    @JvmField
    val logTagError = StringFog.decrypt("")

    // 广告数据缓存存储
    private val cacheHolder: Lazy<PrefsStore> = lazy(LazyThreadSafetyMode.SYNCHRONIZED) {
        // SYNCHRONIZED lazy creates the store once, on first use from any thread, so
        // AdLogger.context must already be set by then.
        val store = PrefsStoreProvider.getOrCreate(AdLogger.context, StringFog.decrypt(""))
        store
    }

    // 请求次数与展示时间存储
    private val prefsHolder: Lazy<PrefsStore> = lazy(LazyThreadSafetyMode.SYNCHRONIZED) {
        PrefsStoreProvider.getDefault(AdLogger.context)
    }

    fun getRequestCount(adUnitId: String): Int {
        return getPrefs().getInt(requestCountPrefix + adUnitId)
    }

    fun getLoadTime(adUnitId: String): Long {
        return getPrefs().getLong(shownTimePrefix + adUnitId)
    }

    /**
     * Read-then-write with no lock, so two concurrent calls can both read the same count and
     * record only one increment.
     */
    fun incrementRequestCount(adUnitId: String) {
        val requestCount = getRequestCount(adUnitId)
        getPrefs().putInt(requestCountPrefix + adUnitId, requestCount + 1)
    }

    fun markLoadTime(adUnitId: String) {
        getPrefs().putLong(shownTimePrefix + adUnitId, System.currentTimeMillis())
    }

    /**
     * 广告请求频控判断，返回是否可以请求
     */
    fun canRequest(request: AdRequestConfig, callback: AdCallback, requestType: Int): Boolean {
        // A missing network fails the check before the listener or any limit is examined.
        if (NetworkChecker.isNetworkAvailable(AdLogger.context) == false) {
            this.notifyFailure(request, AdErrors.error11011, callback, requestType)
            return false
        }
        val _adUnitId = request.getAdUnitId()
        val _adFormat = request.getAdFormat()
        val _loadOptions = request.getListener()
        if (_loadOptions == null) {
            this.notifyFailure(request, AdErrors.error11007, callback, requestType)
            return false
        }
        val _requestConfig = _loadOptions.requestConfig
        // Any priority other than 1 is rejected outright; for a show-type request (-1) the
        // rejection is also reported as a tracked event before the callback.
        if (_loadOptions.priority != 1) {
            if (requestType == -1) {
                AdEventTracker.trackEvent(
                    StringFog.decrypt(""),
                    AdEventTracker.createAdEvent("", request)
                        .putInt(StringFog.decrypt(""), AdErrors.error11003.priority)
                        .putString(StringFog.decrypt(""), AdErrors.error11003.networkName)
                        .putLong(
                            StringFog.decrypt(""),
                            AdEventTracker.getDurationLimited(_adUnitId, StringFog.decrypt(""))
                        )
                        .bundle
                )
            }
            this.notifyFailure(request, AdErrors.error11003, callback, requestType)
            return false
        }
        logInfo(
            _adUnitId,
            _adFormat,
            "${StringFog.decrypt("")}${_loadOptions.priority == 1}",
            _loadOptions.extraInfo
        )
        // Entries written on an earlier day are cleared, so both the cooldown and the count
        // restart each day. A stored value of 0 means no time is recorded and skips the reset.
        var lastRequestTime = getLoadTime(_adUnitId)
        // 记录时间早于今天（已跨天）时，清空本点位的时间与次数记录
        if (lastRequestTime > 0 && DateUtils.isBeforeToday(lastRequestTime)) {
            AdLogger.logWithDefault(StringFog.decrypt(""))
            getPrefs().putLong(shownTimePrefix + _adUnitId, 0)
            getPrefs().putInt(requestCountPrefix + _adUnitId, 0)
            lastRequestTime = 0
        }
        val requestCdTime = _requestConfig.requestCdTime
        logInfo(
            _adUnitId,
            _adFormat,
            "${StringFog.decrypt("")}${if (lastRequestTime > 0) DateUtils.formatMillis(lastRequestTime, StringFog.decrypt("")) else StringFog.decrypt("")}${StringFog.decrypt("")}$requestCdTime",
            _loadOptions.extraInfo
        )
        // Elapsed time is in whole seconds, and a null cooldown counts as 0. Example: cooldown 60,
        // last request 30 s ago, so 30 < 60 and the request fails. With no recorded time (0) the
        // elapsed value is the whole epoch and passes.
        if ((System.currentTimeMillis() - lastRequestTime) / 1000 < (requestCdTime ?: 0)) {
            logError(_adUnitId, _adFormat, StringFog.decrypt(""), _loadOptions.extraInfo)
            this.notifyFailure(request, AdErrors.error11009, callback, requestType)
            return false
        }
        if (requestCdTime != null && requestCdTime > 0) {
            logInfo(_adUnitId, _adFormat, StringFog.decrypt(""), _loadOptions.extraInfo)
        } else {
            logInfo(_adUnitId, _adFormat, StringFog.decrypt(""), _loadOptions.extraInfo)
        }
        val requestCount = getRequestCount(_adUnitId)
        logInfo(
            _adUnitId,
            _adFormat,
            "${StringFog.decrypt("")}$requestCount${StringFog.decrypt("")}${_requestConfig.requestMaxTimes}",
            _loadOptions.extraInfo
        )
        val requestMaxTime = _requestConfig.requestMaxTimes
        // The test is strictly greater-than, so with max 3 a count of 3 still passes and only 4
        // fails; a null max falls back to 999.
        if (requestCount > (requestMaxTime ?: 999)) {
            logError(_adUnitId, _adFormat, StringFog.decrypt(""), _loadOptions.extraInfo)
            this.notifyFailure(request, AdErrors.error11008, callback, requestType)
            return false
        }
        if (requestMaxTime != null && requestMaxTime > 0) {
            logInfo(_adUnitId, _adFormat, StringFog.decrypt(""), _loadOptions.extraInfo)
        } else {
            logInfo(_adUnitId, _adFormat, StringFog.decrypt(""), _loadOptions.extraInfo)
        }
        return true
    }

    /**
     * Types 0 and 2 report a load failure and -1 a show failure. Any other type gets no callback,
     * though canRequest still returns false.
     */
    private fun notifyFailure(request: AdRequestConfig, error: AdInfoProvider, callback: AdCallback, requestType: Int) {
        when (requestType) {
            0, 2 -> callback.onLoadFailed("", null, request, error)
            -1 -> callback.onShowFailed("", null, request, error)
        }
    }

    fun isFresh(request: AdRequestConfig): Boolean {
        //判断缓存是否有效
        val adUnitId = request.getAdUnitId()
        val currentTimeMillis = System.currentTimeMillis()
        val loadTime = getCache().getLong(loadTimePrefix + adUnitId)
        // Integer division truncates to whole minutes. Example: saved 30 min 59 s ago gives 30,
        // which is not above 30, so the cache is still fresh; 31 minutes makes it stale.
        val durationMinutes = (currentTimeMillis - loadTime) / (1000 * 60)
        if (loadTime > 0) {
            if (loadTime > 0 && durationMinutes > 30L) {
                logInfo(
                    request.getAdUnitId(),
                    request.getAdFormat(),
                    "${StringFog.decrypt("")}$durationMinutes${StringFog.decrypt("")}",
                    request.getListener()?.extraInfo
                )
                return false
            } else {
                logInfo(
                    request.getAdUnitId(),
                    request.getAdFormat(),
                    "${StringFog.decrypt("")}$durationMinutes${StringFog.decrypt("")}",
                    request.getListener()?.extraInfo
                )
                return true
            }
        }
        // No load time recorded (0) means nothing was ever saved for this unit, so it counts as
        // not fresh.
        logInfo(request.getAdUnitId(), request.getAdFormat(), StringFog.decrypt(""), request.getListener()?.extraInfo)
        return false
    }

    //读取缓存广告
    fun loadCachedAd(adUnitId: String, adFormat: AdFormat): AdUnitConfig? {
        logInfo(adUnitId, adFormat, StringFog.decrypt(""))
        try {
            val encryptedData = getCache().getStringOrNull(adUnitId)
            if (encryptedData == null || encryptedData.isEmpty()) {
                logInfo(adUnitId, adFormat, StringFog.decrypt(""))
                return null
            } else {
                // The stored value is encoded, so it is decoded before JSON parsing. A decode,
                // parse or AdUnitConfig.parse failure lands in the catch and returns null.
                val positionJsonString = StringCodec.decode(encryptedData)
                val positionJson = JSONObject(positionJsonString)
                logInfo(adUnitId, adFormat, "${StringFog.decrypt("")}$positionJson")
                return AdUnitConfig.parse(positionJson)
            }
        } catch (e: Exception) {
            logError(adUnitId, adFormat, "${StringFog.decrypt("")}${e.message}${StringFog.decrypt("")}")
            e.printStackTrace()
        }
        return null
    }

    //保存广告返回数据
    fun saveResponse(adUnitId: String, adFormat: AdFormat, adResponse: AdUnitConfig) {
        try {
            // 取请求时保存的原始编码数据（可解析回 AdUnitConfig）
            val encryptedData = AdRequestManager.getSavedData(adUnitId)
            getCache().putString(adUnitId, encryptedData)
            getCache().putLong(loadTimePrefix + adUnitId, System.currentTimeMillis())
            val jsonMapString = getCache().getStringOrNull(adsMapKey)
            // Existing entries are merged rather than replaced; a missing map starts empty, and
            // saving a unit again overwrites its label.
            val adsMap = jsonMapString?.let { JsonUtils.parseJsonToMap(it) }?.toMutableMap() ?: mutableMapOf()
            adsMap[adUnitId] = adFormat.label
            // An exception anywhere here is only printed, so a partial save can leave the data and
            // time written without the map update.
            getCache().putString(adsMapKey, JsonUtils.toJsonStrings(adsMap))
            logInfo(adUnitId, adFormat, StringFog.decrypt(""), adResponse.extraInfo)
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * 遍历已缓存的广告点位并重新请求广告数据
     */
    fun preloadCachedEntries(adLogger: AdLogger, spaceId: String, context: Context) {
        //读取已缓存的广告点位与广告格式映射
        val map = getCache().getStringOrNull(adsMapKey)?.let { JsonUtils.parseJsonToMap(it) }
        // 遍历 map 中的每个键值对（adUnitId 和对应的 adFormatLabel）
        map?.entries?.forEach { (adUnitId, adFormatLabel) ->
            //创建广告请求参数
            val adLoaderAdParams =
                AdRequestPayload(spaceId, adUnitId, adFormatLabel)
            // Every reload request carries the extras taken from the supplied AdLogger.
            adLoaderAdParams.setOverrides(adLogger.getExtras())
            //发送广告请求，并在回调中处理结果
            AdRequestManager.loadAd(StringFog.decrypt(""), adLoaderAdParams, AdUnitConfig::class.java, object : AdRequestManager.BaseAdLoader<AdUnitConfig>(context) {
                //返回数据与本地记录一致时只刷新加载时间，否则保存新的广告数据
                override fun onSuccess(response: AdUnitConfig, rawData: String) {
                    // If the raw response matches the stored etag, only a timestamp under a key
                    // built from the unit id is refreshed and the stored payload is left as is;
                    // otherwise saveResponse rewrites data, time and map.
                    val dataCache = SpStorage.getEtag(getCache(), adUnitId)
                    if (!TextUtils.isEmpty(dataCache) && rawData == dataCache) {
                        getCache().putLong(StringFog.decrypt("") + adUnitId, System.currentTimeMillis())
                    } else {
                        //保存广告数据
                        AdRequestLimiter.saveResponse(adUnitId, AdFormat.FACTORY.fromLabel(adFormatLabel), response)
                    }
                    logInfo(
                        adUnitId,
                        AdFormat.FACTORY.fromLabel(adFormatLabel),
                        StringFog.decrypt("")
                    )
                }

                // A failed reload is only logged, so the previously cached data for the unit stays
                // in place.
                override fun onError(error: AdInfoProvider) {
                    logInfo(
                        adUnitId,
                        AdFormat.FACTORY.fromLabel(adFormatLabel),
                        "${StringFog.decrypt("")}$error"
                    )
                }
            })
        }
    }

    // 获取广告数据缓存存储
    private fun getCache(): PrefsStore = cacheHolder.value

    // 获取请求次数与展示时间存储
    private fun getPrefs(): PrefsStore = prefsHolder.value

    /**
     * Same message layout as logInfo, prefixed with the optional tag, but written at warning
     * level.
     */
    fun logError(adUnitId: String, adFormat: AdFormat, logMessage: String, logTag: String? = null) {
        // 构建完整的日志消息，包括日志标签和广告信息
        val fullMessage = "[${logTag ?: ""}${StringFog.decrypt("")}$adUnitId${StringFog.decrypt("")}$adFormat${StringFog.decrypt("")}$logMessage"
        AdLogger.logWarning(fullMessage, StringFog.decrypt(""))
    }

    fun logInfo(adUnitId: String, adFormat: AdFormat, logMessage: String, logTag: String? = null) {
        // 构建完整的日志消息，包括日志标签和广告信息
        val fullMessage = "[${logTag ?: ""}${StringFog.decrypt("")}$adUnitId${StringFog.decrypt("")}$adFormat${StringFog.decrypt("")}$logMessage"
        AdLogger.logInfo(fullMessage, StringFog.decrypt(""))
    }

}
