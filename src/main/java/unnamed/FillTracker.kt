/*
 * Limits ad loads for each ad unit by click rate. insert first sets expireMinutes and maxCount
 * from the request config and runs the base class's evaluate. If evaluate allows the load, insert
 * divides the unit's stored value by its count in a CounterStore and blocks with status 2 once the
 * rate reaches a threshold. When an entry is removed, both counters drop by one. Expiry and limit
 * events are passed to EventLogger.
 */
package unnamed

import android.content.Context
import com.bytedance.sdk.openadsdk.core.cache.StringFog

/**
 * 广告内容加载跟踪器
 * 通过分析点击率数据限制广告加载频率
 */
class FillTracker(context: Context) : CacheTracker(), DataStore {

    /**
     * 初始化跟踪器，使用指定上下文创建计数器存储  
     * @param context 应用上下文对象
     */
    init {
        storage = CounterStore(context, StringFog.decrypt(""))
    }

    override fun getLogPrefix(): String = StringFog.decrypt("")

    /**
     * 检查广告单元是否允许加载
     * 根据点击率决定是否允许广告加载  
     * 
     * @param adUnitId 广告位ID
     * @param reqCfg 当前广告单元请求配置
     * @return 加载检查结果代码 (0:允许, 2:点击率过高禁止)
     */
    override fun insert(adUnitId: String, reqCfg: AdUnitConfig.RequestConfig?): Int {
        status = 0
        // If reqCfg is null, the defaults are 5 and 80.
        expireMinutes = reqCfg?.fillRequestCdTime ?: 5
        maxCount = reqCfg?.fillMaxCount ?: 80

        // Any nonzero result from evaluate is returned as is, and the click-rate check does not
        // run.
        status = evaluate(adUnitId)
        if (status != 0) return status

        val recentCnt = storage.getCount(adUnitId)
        val minCnt = reqCfg?.fillRecentCount ?: 10
        log(StringFog.decrypt("") + adUnitId + StringFog.decrypt("") + recentCnt
                + StringFog.decrypt("") + minCnt)
        // With fewer samples than minCnt (10 by default), the load is allowed without computing a
        // rate.
        if (recentCnt < minCnt) return status

        val clickCount = storage.getStoredValue(adUnitId)
        // The float division result is truncated to an int. Example: a stored value of 4 over a
        // count of 12 gives 33.3, which becomes 33. That is at or above the default threshold of
        // 30, so the load is blocked.
        val clickRate = (clickCount.toFloat() / recentCnt * 100).toInt()
        val threshold = reqCfg?.fillClickRate ?: 30
        log(StringFog.decrypt("") + adUnitId
                + StringFog.decrypt("") + clickCount + "/"
                + recentCnt + StringFog.decrypt("") + clickRate
                + StringFog.decrypt("") + threshold)

        // A rate exactly equal to the threshold also blocks. recordAccess runs before status 2 is
        // returned.
        if (clickRate >= threshold) {
            log(StringFog.decrypt(""))
            status = 2
            recordAccess(adUnitId)
            return status
        }
        return status
    }

    override fun onExpired(adId: String) {
        EventLogger.logExpired(StringFog.decrypt(""), adId, storage.getFrequency(adId))
    }

    override fun onRemoved(adId: String) {
        super.onRemoved(adId)
        // After the base handling, the stored value and the count each go down by one.
        val cc = storage.addStoredValue(adId, -1)
        val clickCount = storage.addCount(adId, -1)
        log(StringFog.decrypt("") + clickCount
                + StringFog.decrypt("") + cc)
    }

    override fun onLimitReached(adId: String, waitTime: Int, elapsed: Int, totalLimit: Int, limit: Int) {
        EventLogger.logLimitReached(StringFog.decrypt(""), adId, waitTime, elapsed, totalLimit, limit)
    }

    /**
     * Always true, so this tracker never reports itself as not ready.
     */
    override fun isReady() = true
}
