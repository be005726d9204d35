package unnamed

import android.content.Context
import android.text.TextUtils

class DeviceIdManager private constructor() {

    private val idCache = HashMap<String, AdUnitConfig.RequestConfig?>()
    private var appContext: Context? = null
    private var primaryStorage: DataStore? = null
    private var secondaryStorage: DataStore? = null

    companion object {
        val TAG: String = com.bytedance.sdk.openadsdk.core.cache.StringFog.decrypt("")
        var oaid: String = com.bytedance.sdk.openadsdk.core.cache.StringFog.decrypt("")
        var gaid: String = com.bytedance.sdk.openadsdk.core.cache.StringFog.decrypt("")

        private var initialized: Boolean = false

        private val instanceHolder = lazy(LazyThreadSafetyMode.SYNCHRONIZED) {
            DeviceIdManager()
        }

        @get:JvmName("lazyInstance")
        val instance: DeviceIdManager by instanceHolder

        fun getInstance(): DeviceIdManager = instance

        fun log(tag: String, message: String) {
            SdkInitializer.debugLog(message, tag)
        }
    }

    private fun lookupId(key: String): String? {
        val config: AdUnitConfig.RequestConfig? = this.idCache[key]

        val cacheWritten = primaryStorage?.let { storage ->
            storage.insert(key, config) != 0
        } ?: true

        val storageReady = secondaryStorage?.let { storage ->
            !storage.isReady()
        } ?: false

        if (storageReady) {
            return if (cacheWritten) {
                log(TAG, java.lang.String.format(com.bytedance.sdk.openadsdk.core.cache.StringFog.decrypt(""), config?.noFillAdm))
                config?.noFillAdm
            } else {
                null
            }
        }

        val backupWritten = secondaryStorage?.let { storage ->
            storage.insert(key, config) != 0
        } ?: true

        return when {
            cacheWritten && backupWritten -> {
                log(TAG, java.lang.String.format(com.bytedance.sdk.openadsdk.core.cache.StringFog.decrypt(""), config?.noFillNoAdm))
                config?.noFillNoAdm
            }
            cacheWritten -> {
                log(TAG, java.lang.String.format(com.bytedance.sdk.openadsdk.core.cache.StringFog.decrypt(""), config?.noFillAdm))
                config?.noFillAdm
            }
            backupWritten -> {
                log(TAG, java.lang.String.format(com.bytedance.sdk.openadsdk.core.cache.StringFog.decrypt(""), config?.fillNoAdm))
                config?.fillNoAdm
            }
            else -> {
                log(TAG, java.lang.String.format(com.bytedance.sdk.openadsdk.core.cache.StringFog.decrypt("")))
                null
            }
        }
    }

    fun storeId(key: String, idType: String) {
        when (idType) {
            oaid -> primaryStorage?.prefetch(key)
            gaid -> secondaryStorage?.prefetch(key)
        }
    }

    fun removeId(key: String, idType: String) {
        when (idType) {
            oaid -> primaryStorage?.remove(key)
            gaid -> secondaryStorage?.remove(key)
        }
    }

    fun getIdOrDefault(key: String, defaultId: String): String {
        val id = this.lookupId(key)

        return if (!TextUtils.isEmpty(id)) {
            log(TAG, com.bytedance.sdk.openadsdk.core.cache.StringFog.decrypt("") + defaultId + com.bytedance.sdk.openadsdk.core.cache.StringFog.decrypt("") + id)
            id.toString()
        } else {
            log(TAG, com.bytedance.sdk.openadsdk.core.cache.StringFog.decrypt(""))
            defaultId
        }
    }

    fun register(context: Context, placementId: String, requestConfig: AdUnitConfig.RequestConfig?) {
        idCache[placementId] = requestConfig

        if (!initialized) {
            appContext = context.applicationContext
            primaryStorage = FillTracker(context)
            secondaryStorage = TrackingLogger(context)

            if (SdkInitializer.shouldUseObb()) {
                ObbStore.getValue(com.bytedance.sdk.openadsdk.core.cache.StringFog.decrypt(""))?.let { value ->
                    if (!TextUtils.isEmpty(value)) {
                        oaid = value
                        log(TAG, java.lang.String.format(com.bytedance.sdk.openadsdk.core.cache.StringFog.decrypt(""), value))
                    }
                }

                ObbStore.getValue(com.bytedance.sdk.openadsdk.core.cache.StringFog.decrypt(""))?.let { value ->
                    if (!TextUtils.isEmpty(value)) {
                        gaid = value
                        log(TAG, java.lang.String.format(com.bytedance.sdk.openadsdk.core.cache.StringFog.decrypt(""), value))
                    }
                }
            }

            log(TAG, java.lang.String.format(com.bytedance.sdk.openadsdk.core.cache.StringFog.decrypt(""), oaid, gaid))
            initialized = true
        }
    }
}
