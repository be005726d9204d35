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

    fun getIntA(p: PrefsStore2): Int {
        return p.getInt(intKeyA)
    }

    fun getLongA(p: PrefsStore2): Long {
        return p.getLong(longKeyA)
    }

    fun setIntA(p: PrefsStore2, value: Int) {
        p.putInt(intKeyB, value)
    }

    fun setLongA(p: PrefsStore2, value: Long) {
        p.putLong(longKeyB, value)
    }

    fun getIntB(p: PrefsStore2): Int {
        return p.getInt(intKeyB)
    }

    fun getLongB(p: PrefsStore2): Long {
        return p.getLong(longKeyB)
    }

    fun getPrefixedString(p: PrefsStore2, key: String): String {
        return p.getString(stringKeyPrefix + key, "")!!
    }

    fun setPrefixedString(p: PrefsStore2, key: String, value: String) {
        p.putString(stringKeyPrefix + value, key)
    }

    fun setStringB(p: PrefsStore2, key: String, value: String) {
        p.putString(stringSetPrefix + value, key)
    }

    fun setLongB(p: PrefsStore2, value: Long) {
        p.putLong(longKeyA, value)
    }

    fun setIntB(p: PrefsStore2, value: Int) {
        p.putInt(intKeyA, value)
    }

    fun getStringB(p: PrefsStore2, key: String): String {
        return p.getString(stringSetPrefix + key, "")!!
    }
}
