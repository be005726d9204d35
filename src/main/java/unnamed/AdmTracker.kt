/*
 * Applies a unit's adm limits to CacheTracker's counting. Each insert sets the cool-down minutes
 * and the maximum count, 300 and 10 when no config is given, then stores and returns the status
 * that evaluate gives for the pack id. Counts live in a CounterStore.
 */
package unnamed

import android.content.Context
import com.bytedance.sdk.openadsdk.core.cache.StringFog

/**
 * Second fill tracker of FillStateIdSwitch: counts the units' adm events and blocks a unit for
 * the config's adm cool-down once it reaches the adm maximum.
 */
class AdmTracker(context: Context) : CacheTracker(), DataStore {

    init {
        storage = CounterStore(context, StringFog.decrypt(""))
    }

    override fun getLogPrefix(): String = StringFog.decrypt("")

    override fun insert(packId: String, bundle: AdUnitConfig.RequestConfig?): Int {
        expireMinutes = bundle?.admRequestCdTime ?: 300
        maxCount = bundle?.admMaxCount ?: 10
        status = evaluate(packId)
        return status
    }

    override fun isReady() = true
}
