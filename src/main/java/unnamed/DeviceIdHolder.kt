/*
 * Holds one process-wide device id, read once from the default JSON config and then cached in the
 * single instance. loadId fills the cache on first use. When the config gives no usable value, it
 * takes a fixed fallback constant and records that it did so. getPrefixedId relies on that record,
 * so it calls loadId first to make sure the flag is set before choosing a prefix.
 */
package unnamed

import com.bytedance.sdk.openadsdk.core.cache.StringFog

class DeviceIdHolder private constructor() {
    private var cachedId: String = ""
    private var usedFallback: Boolean = false

    fun getFallbackId(): String = FALLBACK_ID

    fun getPrefixedId(): String {
        val id = loadId()
        val prefix = if (usedFallback) PREFIX_ENABLED else PREFIX_DISABLED
        return prefix + id
    }

    fun loadId(): String {
        if (cachedId.isEmpty()) {
            val config = JsonConfigLoader.getDefaultConfig(SdkInitializer.getContext())
            val deviceId = config?.optString(StringFog.decrypt(""))
            // A null config and a missing or empty key both take the fallback branch and set
            // usedFallback.
            if (deviceId.isNullOrEmpty()) {
                cachedId = FALLBACK_ID
                usedFallback = true
                SdkInitializer.logDebug(StringFog.decrypt("") + cachedId + StringFog.decrypt(""))
            } else {
                cachedId = deviceId
            }
        }
        return cachedId
    }

    companion object {
        @JvmField val PREFIX_ENABLED = StringFog.decrypt("")
        @JvmField val PREFIX_DISABLED = StringFog.decrypt("")
        @JvmField val FALLBACK_ID = StringFog.decrypt("")
        @JvmField val EXTRA_VALUE_ONE = StringFog.decrypt("")
        @JvmField val EXTRA_VALUE_TWO = StringFog.decrypt("")
        @JvmField val EXTRA_VALUE_THREE = StringFog.decrypt("")
        @JvmField val EXTRA_VALUE_FOUR = StringFog.decrypt("")

        private val instanceLazy: Lazy<DeviceIdHolder> = lazy(LazyThreadSafetyMode.SYNCHRONIZED) { DeviceIdHolder() }

        fun getInstance(): DeviceIdHolder = instanceLazy.value
    }
}
