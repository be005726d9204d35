/*
 * Turns a request's listener items into ad unit candidates, keeps them in two queues, and runs
 * per-session timeouts. parseAndSort empties both queues, parses every entry into candidates,
 * sends each one to pendingQueue or readyQueue, and then sorts readyQueue with
 * CandidateComparator. poll then gives out readyQueue candidates from the head one at a time.
 * createHandler chooses an adapter for a candidate and records it in ConfigStore. scheduleTimeout
 * sends delayed messages to a main-looper Handler and stop cancels all of them, while subclasses
 * supply the rendering and loading steps through the abstract methods and the protected accessors.
 */
package unnamed

import android.os.Handler
import android.os.Looper
import android.os.Message
import com.bytedance.sdk.openadsdk.core.cache.StringFog
import org.json.JSONObject
import java.util.ArrayList
import java.util.Comparator
import java.util.HashMap
import java.util.LinkedList
import java.util.UUID

/**
 * 定义广告预缓存逻辑的抽象类
 * @property request 广告请求
 */
abstract class AdPreloader(
    private val request: AdRequestConfig,
    private val logger: SdkInitializer,
    private val config: AdLoader
) {

    //超时监听Handler
    private var handler: Handler? = null

    //等待队列
    private val pendingQueue = LinkedList<AdUnitRequest>()

    //预加载队列
    private val readyQueue = LinkedList<AdUnitRequest>()

    //预加载队列的排序规则
    private val comparator: Comparator<AdUnitRequest> = CandidateComparator()

    /**
     * 获取等待队列
     * @return [.pendingQueue]
     */
    protected val mPendingList: LinkedList<AdUnitRequest>
        get() = pendingQueue
    /**
     * Both getters return the same pendingQueue object, so a change made through either one is
     * seen by parseAndSort.
     */
    protected val pendingList: LinkedList<AdUnitRequest> get() = pendingQueue
    /**
     * Changed only through setRunning and stop; subclasses read it through isRunning.
     */
    private var running: Boolean = false

    /**
     * 是否正在预加载
     * @return   true-正在预加载   false-已结束
     */
    protected fun isRunning(): Boolean {
        return running
    }

    /**
     * 广告题源打点上报信息
     * @param request 广告请求
     * @param eventKey 打点名称
     */
    fun reportEvent(request: AdRequestConfig, eventKey: String) {
        SdkInitializer.logRequest(eventKey, request)
    }

    /**
     * 出队
     * @return 接下来要请求的广告候选题源
     */
    fun poll(): AdUnitRequest? {
        // An empty ready queue gives null, so callers must treat null as meaning the candidates
        // have run out.
        if (readyQueue.size == 0) {
            SdkInitializer.logDebug(StringFog.decrypt(""))
            return null
        }
        val adCandidate = readyQueue[0]
        if (readyQueue.size > 0)
            SdkInitializer.logNotice(StringFog.decrypt("") + readyQueue[0].sessionId + StringFog.decrypt("") + adCandidate.adUnitId)
        readyQueue.removeAt(0)
        SdkInitializer.logDebug(StringFog.decrypt("") + adCandidate.slotId + StringFog.decrypt("") + readyQueue.size)
        // prepareNext runs only after the candidate has been removed, so the queue no longer holds
        // the candidate being prepared.
        adCandidate.prepareNext()
        return adCandidate
    }

    /**
     * 解析响应，存储、分类sdk广告候选题源
     * @param adRequest 广告请求
     */
    fun parseAndSort(adRequest: AdRequestConfig) {
        // This is an unchecked cast, so an item of the wrong shape fails only when it is read. A
        // missing listener or item list gives null, which the parser treats as an empty list.
        @Suppress("UNCHECKED_CAST")
        val adItems = adRequest.getListener()?.itemList as List<Map<String, String>>?
        val logBuilder = StringBuilder(StringFog.decrypt(""))

        // Clearing both queues first makes each call replace the earlier candidates instead of
        // adding to them.
        pendingQueue.clear()
        readyQueue.clear()

        // Only readyQueue is sorted afterwards, and pendingQueue keeps the order in which entries
        // were parsed.
        parseAdNetworkCandidates(adItems, adRequest, logBuilder)


        // 根据价格降序
        readyQueue.sortWith(comparator)

        // 遍历挂起队列，将每个元素的记录日志输出
        for (candidate in pendingQueue)
            SdkInitializer.logDebug(StringFog.decrypt("") + candidate.sessionId + StringFog.decrypt("") + candidate.slotId + StringFog.decrypt("") + candidate.price + "]")

        // 遍历预选队列，将每个元素的记录日志输出
        for (candidate in readyQueue)
            SdkInitializer.logDebug(StringFog.decrypt("") + candidate.sessionId + StringFog.decrypt("") + candidate.slotId + StringFog.decrypt("") + candidate.price + "]")


        // 记录最终排序后的预选题源广告信息
        SdkInitializer.logSummary(logBuilder.toString(), adRequest)

    }

    /**
     * Each entry key of every item map is a candidate source, and its value is parsed by
     * NetworkConfig. Entries that fail the format checks give no candidates. Otherwise each
     * element of basicParamList becomes one candidate, which merges the shared base parameters
     * with that element's own parameters.
     */
    private fun parseAdNetworkCandidates(
        adItems: Iterable<Map<String, String>>?,
        request: AdRequestConfig,
        logBuilder: StringBuilder
    ) {
        adItems?.forEach { safePutAll ->
            safePutAll.forEach { entry ->
                val key = entry.key
                val config = NetworkConfig.parse(entry.value)
                // The base parameters are passed through JSONObject and back so that each
                // candidate can start from a map copy that it can change.
                val basicParams = JsonUtils.parseJsonToMap(JSONObject(config.baseParams).toString()).toMutableMap()
                logBuilder.append(StringFog.decrypt("") + key + StringFog.decrypt("") + config)

                // Check format.networkId validity
                when {
                    // The pair check runs before the triple check, and the when stops at the first
                    // failure. A failing entry is only logged.
                    !TrackingConfig.isKnownPair(
                        request.getAdFormat().label,
                        config.networkCode
                    )-> SdkInitializer.logNotice(
                        StringFog.decrypt("") + key + " " + request.getAdFormat().label + StringFog.decrypt("")
                    )
                    !TrackingConfig.isKnownTriple(
                        request.getAdFormat().label,
                        config.networkCode,
                        config.networkType
                    ) -> SdkInitializer.logNotice(
                        StringFog.decrypt("") + config.networkType + " " + request.getAdFormat().label + StringFog.decrypt("")
                    )
                    else -> {
                        // Loop each of basicParamsArray
                        config.basicParamList.forEach { basicParamsInfo ->
                            val itemParams = JsonUtils.parseJsonToMap(basicParamsInfo)
                            // On duplicate keys the element's value wins. For example, base
                            // {a:1,b:2} plus item {b:3} gives {a:1,b:3}.
                            val candidateParams = basicParams + itemParams
                            val basicParamsArrayList = ArrayList<JSONObject>()

                            val label: String = itemParams[StringFog.decrypt("")] ?: ""
                            // optDouble gives NaN when the key is missing or is not numeric.
                            // Double.compareTo ranks NaN above every number, so in the descending
                            // sort such a candidate is placed ahead of the priced ones.
                            val price = JSONObject(basicParamsInfo).optDouble(StringFog.decrypt(""))
                            val paramsJson = JSONObject(JsonUtils.toJsonAny(candidateParams))
                            // The list always holds exactly one element, the merged parameters
                            // built just above.
                            basicParamsArrayList.add(paramsJson)

                            val adCandidate = AdUnitRequest(
                                request.getAdUnitId(),
                                request.getAdProviderCode(),
                                request.getAdFormat(),
                                config.networkCode,
                                key,
                                config.networkType,
                                price,
                                paramsJson,
                                basicParamsArrayList
                            )

                            adCandidate.setResponse(label)

                            val networkType = config.networkType
                            // Only rewarded requests can send candidates to pendingQueue, and only
                            // for two configured network types. Every other candidate goes to
                            // readyQueue, which is the only queue that poll reads.
                            if (request.isRewarded() && (networkType == StringFog.decrypt("") || networkType == StringFog.decrypt(""))) {
                                pendingQueue.add(adCandidate)
                                SdkInitializer.logDebug(StringFog.decrypt("") + key + " " + label + StringFog.decrypt(""))
                            } else {
                                readyQueue.add(adCandidate)
                                SdkInitializer.logDebug(StringFog.decrypt("") + key + " " + label + StringFog.decrypt(""))
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * Matches request.adUnitId against five configured values, and the first match sets the
     * adapter. A missing callback or no match leaves handler null. The ConfigStore entry is always
     * added, and the else branch removes it again, so only candidates that got an adapter stay
     * registered.
     */
    fun createHandler(
        cp: SdkInitializer,
        request: AdUnitRequest
    ): BaseModule? {
        val callback = cp.callback
        var handler: BaseModule? = null
        if (callback != null) {
            val reportLogger: CacheRegistry = callback

            when (request.adUnitId) {
                StringFog.decrypt("") -> {
                    handler = MaxAdapter(reportLogger)
                }

                StringFog.decrypt("") -> {
                    handler = IronSourceAdapter(reportLogger)
                }

                StringFog.decrypt("") -> {
                    handler = RewardAdManager(reportLogger)
                }

                StringFog.decrypt("") -> {
                    handler = MintegralAdapter(reportLogger)
                }

                StringFog.decrypt("") -> {
                    handler = PangleAdapter(reportLogger)
                }
            }
        } else {
            SdkInitializer.logWarn(StringFog.decrypt(""))
        }

        ConfigStore.putEntry(
            request.adUnitId,  request.sessionId
        )

        if (handler != null) {
            var providerTypes = ""
            // Joins the provider type of every registered entry into one log string.
            for ((_, value) in ConfigStore.entries) {
                providerTypes += "" + value.getProviderType() + ""
            }

            LogHelper.logMessage(StringFog.decrypt("") + providerTypes)
        } else {
            // The entry is read before removeEntry so that the log can still show its provider
            // type.
            val entries = ConfigStore.entries
            LogHelper.logMessage(
                StringFog.decrypt("") + entries[request.adUnitId]?.getProviderType() + StringFog.decrypt("")
            )
            ConfigStore.removeEntry(request.adUnitId)
        }

        return handler
    }


    /**
     * 预加载队列中是否有元素
     * @return   true-有   false-没有
     */
    fun hasReadyItems(): Boolean {
        return readyQueue.size > 0
    }

    /**
     * 停止预加载广告候选题源
     * @param request 广告请求
     */
    fun stop(request: AdRequestConfig) {
        // Passing a null token removes every pending timeout message at once. The handler itself
        // is kept, so later scheduleTimeout calls reuse it.
        log(request, StringFog.decrypt(""))
        running = false
        if(handler!=null){
            handler!!.removeCallbacksAndMessages(null)
        }
    }

    /**
     * 启动广告候选题源超时监听处理
     *
     * @param sessionId 广告候选题源请求id
     * @param request   广告请求
     * @param callback  广告加载回调
     */

    fun scheduleTimeout(
        sessionId: String,
        request: AdRequestConfig,
        callback: AdCallback? = null
    ) {

        // Each call creates a fresh UUID and records it against the sessionId, so a session
        // scheduled twice gets two different ids.
        val uuid = UUID.randomUUID().toString()
        TrackingConfig.putMappedValue(
            sessionId,
            uuid
        )
        val prefix = StringFog.decrypt("")
        log(
            request,
            prefix + ConfigStore.timeoutMillis + StringFog.decrypt("") + sessionId + "-" + uuid + "]"
        )
        // The handler is created on the first call only, and every later timeout shares it.
        // handleMessage therefore always runs on the main thread.
        if (handler == null) {
            val mainLooper = Looper.getMainLooper()
            // 超时后移除缓存标记、打点并回调缓存过期
            handler = (object: Handler(mainLooper) {
                public override fun handleMessage(msg: Message) {
                    if (msg.what == 1) {
                        // each timeout carries its own request and callback
                        val (messageKey, request, callback) = msg.obj as Triple<String, AdRequestConfig, AdCallback?>
                        // getFlagCache returns the map held in boolCache.
                        val flagMap = getFlagCache()
                        val adInfo = request.getAdInfo(messageKey)
                        // Clears the marker for this session's provider code. When there is no ad
                        // info for the key, the removed key is null.
                        flagMap.remove(adInfo?.getProviderCode())
                        this@AdPreloader.reportEvent(
                            request,
                            StringFog.decrypt("") + ConfigStore.timeoutMillis + StringFog.decrypt("") + request.getAdInfo(messageKey)?.getProviderCode()
                        )
                        // This lookup uses the preloader's own constructor request, while the
                        // lookups around it use the request carried in the message.
                        val adInfo2 = this@AdPreloader.request.getAdInfo(messageKey)
                        val eventName = StringFog.decrypt("")
                        val event = AdEventTracker.fillAdInfo(AdEventTracker.createAdEvent(messageKey, request), adInfo2)
                        val adInfo3 = request.getAdInfo(messageKey)
                        AdEventTracker.trackEvent(
                            eventName,
                            event
                                .putAll(adInfo3?.getExtras())
                                .putLong(
                                    StringFog.decrypt(""),
                                    AdEventTracker.getDurationLimited(messageKey, StringFog.decrypt(""))
                                ).bundle
                        )
                        // The callback is optional, and when one is given it receives a
                        // cache-expired load failure for this session.
                        if (callback != null) {
                            callback.onLoadFailed(
                                messageKey,
                                null,
                                request,
                                MediationError.getErrorCacheExpired()
                            )
                        }
                    }

                }
            })
        }

        if (handler != null) {
            // The delay is read from ConfigStore.timeoutMillis at scheduling time. what=1 matches
            // the only message type the handler acts on.
            handler!!.sendMessageDelayed(
                Message().apply {
                    obj = Triple(sessionId, request, callback)
                    what = 1
                }, ConfigStore.timeoutMillis
            )
        }
    }


    protected fun setRunning(running: Boolean) {
        this.running = running
    }

    /**
     * 增加自行统计处理
     * @param request 广告请求
     * @param msg 日志信息
     */
    fun log(request: AdRequestConfig, msg: String) {
        SdkInitializer.logSummary(msg, request)
    }

    /**
     * Returns the live queue rather than a copy, so subclasses that change it change what poll
     * hands out.
     */
    protected fun getReadyQueue(): LinkedList<AdUnitRequest> {
        return readyQueue
    }

    abstract fun render(activity: android.app.Activity, d: AdCallback, group: android.view.ViewGroup?)

    abstract fun loadNextAd(activity: android.app.Activity, d: AdCallback)

    abstract fun notifyAdReady(s: String, bid: AdController?, activity: android.app.Activity, d: AdCallback)

    /**
     * Ranks candidates on labels, then on price. If o2's label matches the first marker, two
     * marked candidates compare by price and otherwise o1 goes after o2 with 3. If o2 matches the
     * second marker, o1 goes after o2 with 2. If only o1 matches the third marker, o1 goes first
     * with -1. Otherwise price is descending, so for o1 at 2.0 and o2 at 5.0 the result is
     * 5.0.compareTo(2.0), which is 1, and 5.0 comes first.
     */
    class CandidateComparator : Comparator<AdUnitRequest> {
        override fun compare(o1: AdUnitRequest, o2: AdUnitRequest): Int {
            return if (o2.label == StringFog.decrypt("")) {
                if (o1.label == StringFog.decrypt("")) o2.price.compareTo(o1.price) else 3
            } else {
                val result: Int
                if (o2.label == StringFog.decrypt("")) {
                    result = 2
                } else {
                    if (o1.label == StringFog.decrypt("")) {
                        return -1
                    }

                    result = o2.price.compareTo(o1.price)
                }

                result
            }
        }
    }

    companion object {

        /**
         * These companion maps are shared by every AdPreloader instance and are not tied to any
         * single request.
         */
        private val cacheMap: HashMap<String, HashMap<String, AdController>> =
            HashMap<String, HashMap<String, AdController>>()
        private val flagCache: HashMap<String, Boolean> =
            HashMap<String, Boolean>()
        private val boolCache: HashMap<String, Boolean> =
            HashMap<String, Boolean>()

        fun getCacheMap(): HashMap<String, HashMap<String, AdController>> {
            return cacheMap
        }

        /**
         * Returns flagCache, even though the getter is named after the other map.
         */
        fun getBoolCache(): HashMap<String, Boolean> {
            return flagCache
        }

        /**
         * Returns boolCache, which is the map the timeout handler removes markers from.
         */
        fun getFlagCache(): HashMap<String, Boolean> {
            return boolCache
        }
    }
}
