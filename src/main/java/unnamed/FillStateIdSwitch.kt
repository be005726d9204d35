/*
 * Chooses which ad unit id to request for a placement, based on the answers of two trackers.
 * register stores the placement's RequestConfig. On the first call only, it creates the trackers
 * and may override the two network names from ObbStore. countEvent and takeBackEvent route an
 * event to the tracker of the named network. getIdOrDefault asks lookupId, which combines both
 * trackers' answers to pick one of the config's alternative ids, and falls back to the given id
 * when the pick is empty.
 */
package unnamed

import android.content.Context
import android.text.TextUtils

class FillStateIdSwitch private constructor() {

    /**
     * Maps a placement id to its config. An unregistered placement gives a null config, and then
     * every branch of lookupId returns null.
     */
    private val idCache = HashMap<String, AdUnitConfig.RequestConfig?>()
    private var appContext: Context? = null
    /**
     * Both trackers stay null until the first register call. Until then countEvent and
     * takeBackEvent do nothing, and lookupId treats each missing tracker as answering non-zero.
     */
    private var primaryStorage: DataStore? = null
    private var secondaryStorage: DataStore? = null

    companion object {
        val TAG: String = com.bytedance.sdk.openadsdk.core.cache.StringFog.decrypt("")
        /**
         * Mutable: register may replace both names once from ObbStore, which changes how events
         * are routed.
         */
        var primaryNetwork: String = com.bytedance.sdk.openadsdk.core.cache.StringFog.decrypt("")
        var secondaryNetwork: String = com.bytedance.sdk.openadsdk.core.cache.StringFog.decrypt("")

        /**
         * Kept on the companion, so the setup in register runs once per process.
         */
        private var initialized: Boolean = false

        private val instanceHolder = lazy(LazyThreadSafetyMode.SYNCHRONIZED) {
            FillStateIdSwitch()
        }

        /**
         * The getter is renamed on the JVM so it does not clash with getInstance().
         */
        @get:JvmName("lazyInstance")
        val instance: FillStateIdSwitch by instanceHolder

        fun getInstance(): FillStateIdSwitch = instance

        /**
         * Every line goes to SdkInitializer.debugLog under the given tag.
         */
        fun log(tag: String, message: String) {
            SdkInitializer.debugLog(message, tag)
        }
    }

    private fun lookupId(key: String): String? {
        val config: AdUnitConfig.RequestConfig? = this.idCache[key]

        // True when the primary tracker's insert answers non-zero, or when there is no primary
        // tracker.
        val cacheWritten = primaryStorage?.let { storage ->
            storage.insert(key, config) != 0
        } ?: true

        // True only when a secondary tracker exists and its isReady() is false.
        val storageReady = secondaryStorage?.let { storage ->
            !storage.isReady()
        } ?: false

        // While the secondary tracker is not ready, it is not asked at all, and the primary's
        // answer alone picks noFillAdm or nothing.
        if (storageReady) {
            return if (cacheWritten) {
                log(TAG, java.lang.String.format(com.bytedance.sdk.openadsdk.core.cache.StringFog.decrypt(""), config?.noFillAdm))
                config?.noFillAdm
            } else {
                null
            }
        }

        // Reached only when the secondary tracker is ready or absent; its insert answer then
        // counts the same way as the primary's.
        val backupWritten = secondaryStorage?.let { storage ->
            storage.insert(key, config) != 0
        } ?: true

        // Both answers true gives noFillNoAdm, only the primary gives noFillAdm, only the
        // secondary gives fillNoAdm, and neither gives null. With no trackers, both answers
        // default to true, so noFillNoAdm is picked.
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

    fun countEvent(key: String, network: String) {
        when (network) {
            // A network matching neither current name is ignored; if both names are equal, the
            // primary tracker takes the event.
            primaryNetwork -> primaryStorage?.prefetch(key)
            secondaryNetwork -> secondaryStorage?.prefetch(key)
        }
    }

    fun takeBackEvent(key: String, network: String) {
        when (network) {
            // Routed by the same names as countEvent, so the undo reaches the tracker that counted
            // the event.
            primaryNetwork -> primaryStorage?.remove(key)
            secondaryNetwork -> secondaryStorage?.remove(key)
        }
    }

    fun getIdOrDefault(key: String, defaultId: String): String {
        val id = this.lookupId(key)

        // A null id and an empty id both fall back to defaultId.
        return if (!TextUtils.isEmpty(id)) {
            log(TAG, com.bytedance.sdk.openadsdk.core.cache.StringFog.decrypt("") + defaultId + com.bytedance.sdk.openadsdk.core.cache.StringFog.decrypt("") + id)
            // id is non-empty here, so toString returns it unchanged.
            id.toString()
        } else {
            log(TAG, com.bytedance.sdk.openadsdk.core.cache.StringFog.decrypt(""))
            defaultId
        }
    }

    fun register(context: Context, placementId: String, requestConfig: AdUnitConfig.RequestConfig?) {
        // The config is stored on every call and replaces any earlier config for the placement;
        // only the setup below runs once.
        idCache[placementId] = requestConfig

        if (!initialized) {
            // The trackers are built from the first caller's context; contexts passed later are
            // not used.
            appContext = context.applicationContext
            primaryStorage = FillTracker(context)
            secondaryStorage = AdmTracker(context)

            // The overrides are read only when SdkInitializer allows ObbStore; a null or empty
            // value keeps the current name.
            if (SdkInitializer.shouldUseObb()) {
                ObbStore.getValue(com.bytedance.sdk.openadsdk.core.cache.StringFog.decrypt(""))?.let { value ->
                    if (!TextUtils.isEmpty(value)) {
                        primaryNetwork = value
                        log(TAG, java.lang.String.format(com.bytedance.sdk.openadsdk.core.cache.StringFog.decrypt(""), value))
                    }
                }

                ObbStore.getValue(com.bytedance.sdk.openadsdk.core.cache.StringFog.decrypt(""))?.let { value ->
                    if (!TextUtils.isEmpty(value)) {
                        secondaryNetwork = value
                        log(TAG, java.lang.String.format(com.bytedance.sdk.openadsdk.core.cache.StringFog.decrypt(""), value))
                    }
                }
            }

            log(TAG, java.lang.String.format(com.bytedance.sdk.openadsdk.core.cache.StringFog.decrypt(""), primaryNetwork, secondaryNetwork))
            // Set last, so if a step above throws, the setup runs again on the next register call.
            initialized = true
        }
    }
}
