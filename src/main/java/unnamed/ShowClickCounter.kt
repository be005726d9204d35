package unnamed

import com.bytedance.sdk.openadsdk.core.cache.StringFog

class ShowClickCounter {
    companion object {
        private val PREFERENCE_NAME = StringFog.decrypt("")
        private val SHOW_KEY_PREFIX = StringFog.decrypt("")
        private val CLICK_KEY_PREFIX = StringFog.decrypt("")

        // 单例存储缓存
        private val storage: PrefsStore by lazy(LazyThreadSafetyMode.SYNCHRONIZED) {
            PrefsStoreProvider.getOrCreate(
                SdkInitializer.context,
                StringFog.decrypt("")
            )
        }
    }

    fun incrementShowCount(oid: String, secondaryKey: String) {
        val showCount = storage.getInt(SHOW_KEY_PREFIX + oid) + 1
        val secondaryShowCount = storage.getInt(SHOW_KEY_PREFIX + secondaryKey) + 1
        storage.putInt(SHOW_KEY_PREFIX + oid, showCount)
        storage.putInt(SHOW_KEY_PREFIX + secondaryKey, secondaryShowCount)
    }

    fun incrementClickCount(oid: String, ad: String) {
        val clickCount = storage.getInt(CLICK_KEY_PREFIX + oid) + 1
        val adClickCount = storage.getInt(CLICK_KEY_PREFIX + ad) + 1
        storage.putInt(CLICK_KEY_PREFIX + oid, clickCount)
        storage.putInt(CLICK_KEY_PREFIX + ad, adClickCount)
    }
}
