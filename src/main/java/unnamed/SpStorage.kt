package unnamed

import com.bytedance.sdk.openadsdk.core.cache.StringFog

/**
 * 键值存储读写工具
 */
object SpStorage {
    @JvmField val stringKeyPrefix = StringFog.decrypt("")
    @JvmField val stringSetPrefix = StringFog.decrypt("")
    @JvmField val intKeyA = StringFog.decrypt("")
    @JvmField val longKeyA = StringFog.decrypt("")
    @JvmField val intKeyB = StringFog.decrypt("")
    @JvmField val longKeyB = StringFog.decrypt("")

    fun getIntA(p: PrefsStore): Int {
        return p.getInt(intKeyA)
    }

    fun getLongA(p: PrefsStore): Long {
        return p.getLong(longKeyA)
    }

    fun setIntA(p: PrefsStore, value: Int) {
        p.putInt(intKeyB, value)
    }

    fun setLongA(p: PrefsStore, value: Long) {
        p.putLong(longKeyB, value)
    }

    fun getIntB(p: PrefsStore): Int {
        return p.getInt(intKeyB)
    }

    fun getLongB(p: PrefsStore): Long {
        return p.getLong(longKeyB)
    }

    fun getPrefixedString(p: PrefsStore, key: String): String {
        return p.getString(stringKeyPrefix + key, "")!!
    }

    fun setPrefixedString(p: PrefsStore, key: String, value: String) {
        p.putString(stringKeyPrefix + value, key)
    }

    fun setStringB(p: PrefsStore, key: String, value: String) {
        p.putString(stringSetPrefix + value, key)
    }

    fun setLongB(p: PrefsStore, value: Long) {
        p.putLong(longKeyA, value)
    }

    fun setIntB(p: PrefsStore, value: Int) {
        p.putInt(intKeyA, value)
    }

    fun getStringB(p: PrefsStore, key: String): String {
        return p.getString(stringSetPrefix + key, "")!!
    }
}
