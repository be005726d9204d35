/*
 * Persists show and click tallies, each kept twice: once under a key for the oid and once under a
 * key for the format label. Each increment reads both values, adds one and writes both back.
 */
package unnamed

import com.bytedance.sdk.openadsdk.core.cache.StringFog

class ShowClickCounter {
    companion object {
        private val PREFERENCE_NAME = StringFog.decrypt("")
        private val SHOW_KEY_PREFIX = StringFog.decrypt("")
        private val CLICK_KEY_PREFIX = StringFog.decrypt("")

        // 单例存储缓存
        private val storage: PrefsStore by lazy(LazyThreadSafetyMode.SYNCHRONIZED) {
            // Built on the first increment, so SdkInitializer.context must be available by then.
            PrefsStoreProvider.getOrCreate(
                SdkInitializer.context,
                StringFog.decrypt("")
            )
        }
    }

    fun incrementShowCount(oid: String, formatLabel: String) {
        // For example, a stored oid show count of 4 becomes 5, and the format label's count
        // independently rises by one.
        val showCount = storage.getInt(SHOW_KEY_PREFIX + oid) + 1
        val formatShowCount = storage.getInt(SHOW_KEY_PREFIX + formatLabel) + 1
        storage.putInt(SHOW_KEY_PREFIX + oid, showCount)
        storage.putInt(SHOW_KEY_PREFIX + formatLabel, formatShowCount)
    }

    fun incrementClickCount(oid: String, formatLabel: String) {
        val clickCount = storage.getInt(CLICK_KEY_PREFIX + oid) + 1
        val formatClickCount = storage.getInt(CLICK_KEY_PREFIX + formatLabel) + 1
        storage.putInt(CLICK_KEY_PREFIX + oid, clickCount)
        storage.putInt(CLICK_KEY_PREFIX + formatLabel, formatClickCount)
    }
}
