/*
 * Reads and writes named values in a PrefsStore: a failure count, a blocked-until time, a daily
 * failure count with its day start, and per-unit etag and config data. Per-unit keys are a fixed
 * prefix with the unit id appended, giving each unit its own entry; the other four keys are shared
 * by every caller.
 */
package unnamed

import com.bytedance.sdk.openadsdk.core.cache.StringFog

/**
 * 键值存储读写工具
 */
object SpStorage {
    /**
     * All keys and prefixes are decrypted once, when the object is first accessed.
     */
    @JvmField val etagKeyPrefix = StringFog.decrypt("")
    @JvmField val configDataKeyPrefix = StringFog.decrypt("")
    @JvmField val failureCountKey = StringFog.decrypt("")
    @JvmField val blockedUntilKey = StringFog.decrypt("")
    @JvmField val dailyFailureCountKey = StringFog.decrypt("")
    @JvmField val dayStartKey = StringFog.decrypt("")

    fun getFailureCount(p: PrefsStore): Int {
        return p.getInt(failureCountKey)
    }

    fun getBlockedUntil(p: PrefsStore): Long {
        return p.getLong(blockedUntilKey)
    }

    fun setDailyFailureCount(p: PrefsStore, value: Int) {
        p.putInt(dailyFailureCountKey, value)
    }

    fun setDayStart(p: PrefsStore, value: Long) {
        p.putLong(dayStartKey, value)
    }

    fun getDailyFailureCount(p: PrefsStore): Int {
        return p.getInt(dailyFailureCountKey)
    }

    fun getDayStart(p: PrefsStore): Long {
        return p.getLong(dayStartKey)
    }

    fun getEtag(p: PrefsStore, unitId: String): String {
        // An absent key yields the empty default; the !! throws only if the store returns null
        // despite that default.
        return p.getString(etagKeyPrefix + unitId, "")!!
    }

    fun setEtag(p: PrefsStore, etag: String, unitId: String) {
        p.putString(etagKeyPrefix + unitId, etag)
    }

    fun setConfigData(p: PrefsStore, data: String, unitId: String) {
        p.putString(configDataKeyPrefix + unitId, data)
    }

    fun setBlockedUntil(p: PrefsStore, value: Long) {
        p.putLong(blockedUntilKey, value)
    }

    fun setFailureCount(p: PrefsStore, value: Int) {
        p.putInt(failureCountKey, value)
    }

    /**
     * Uses the same empty default and null check as getEtag.
     */
    fun getConfigData(p: PrefsStore, unitId: String): String {
        return p.getString(configDataKeyPrefix + unitId, "")!!
    }
}
