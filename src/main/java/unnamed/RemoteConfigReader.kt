package unnamed

import com.bytedance.sdk.openadsdk.core.cache.StringFog

/**
 * Reads a numeric value from ObbStore by key. It returns null when the store's enabling flag is
 * off, the key is missing, or the text is not a number.
 */
object RemoteConfigReader {
    private val refreshIntervalMs = 30000L
    private var lastRefreshTime: Long = 0L

    fun getDoubleValue(key: String): Double? {
        if (!ObbStore.getBoolean(StringFog.decrypt(""))) {
            SdkInitializer.logError(StringFog.decrypt("") + key + StringFog.decrypt(""), StringFog.decrypt(""))
            return null
        } else {
            // Because lastRefreshTime starts at 0, the first call always resets the store's
            // context. A call 10 s later does not, and one 31 s later does. The timestamp is
            // updated before the reset.
            if (System.currentTimeMillis() - RemoteConfigReader.lastRefreshTime > RemoteConfigReader.refreshIntervalMs) {
                RemoteConfigReader.lastRefreshTime = System.currentTimeMillis()
                ObbStore.getInstance().setContext(SdkInitializer.context)
                SdkInitializer.logError(StringFog.decrypt("") + key + StringFog.decrypt(""), StringFog.decrypt(""))
            }

            var value: String? = ObbStore.getValue(key)
            if (value != null) {
                // A fixed substring is replaced before parsing, and the match is case-sensitive.
                value = value.replace(StringFog.decrypt(""), StringFog.decrypt(""), false)
            }

            SdkInitializer.logError(StringFog.decrypt("") + key + "=" + value + "]", StringFog.decrypt(""))
            var result: Double? = null
            try {
                if (value != null) {
                    // Surrounding spaces are trimmed, so " 2.5 " yields 2.5. Any parse failure
                    // gives null.
                    result = value.trim().toDouble()
                } else {
                    result = null
                }
            } catch (e: Exception) {
                result = null
            }

            return result
        }
    }

}
