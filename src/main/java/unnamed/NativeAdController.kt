/*
 * Wraps a PlacementHost that is built on first use and registered under the interstitial format,
 * and passes the weakly held activity to its load and show calls.
 */
package unnamed

import android.app.Activity
import android.text.TextUtils
import android.view.ViewGroup
import com.bytedance.sdk.openadsdk.core.cache.StringFog
import java.lang.ref.WeakReference

class NativeAdController(
        activity: Activity,
        unitId: String
) : AbstractAdController(unitId, AdFormat.FACTORY.interstitial) {
    private var activityRef: WeakReference<Activity> = WeakReference(activity)

    // 延迟创建，持有构造时传入的 activity
    private val controller by lazy(LazyThreadSafetyMode.SYNCHRONIZED) {
        PlacementHost(
            placementId, AdFormat.FACTORY.interstitial, javaClass.simpleName,
            CacheRegistry.getInstance(activity).engine
        )
    }

    /**
     * Becomes null once the activity is collected, and that null is then handed to the host.
     */
    val activity: Activity? get() {
        return activityRef.get()
    }

    init {
        // An empty placement id is only logged; construction still completes.
        if (TextUtils.isEmpty(placementId)) {
            SdkInitializer.log(StringFog.decrypt(""))
        }
    }

    fun registerListener(callback: AdLoadCallback) {
        controller.addListener(AdFormat.FACTORY.interstitial, callback)
    }

    // 是否可显示
    fun checkCanShow(extraParams: Map<String, Any>?): Boolean {
        // With no extraParams, or when the parameterised check yields null, the answer comes from
        // tryLoad without parameters.
        val canShow = if (extraParams == null) {
            null
        } else {
            controller.tryLoad(activity, extraParams)
        }
        return canShow
                ?: controller.tryLoad(activity)
    }

    // 释放资源
    fun release() {
        controller.release()
    }

    fun show(parent: ViewGroup, position: Int, extraParams: Map<String, Any>? = null) {
        // show preloads with the third argument set to true before loading. showInContainer
        // preloads with the default and then renders directly through showNative.
        controller.preload(parent, position, true)
        if (extraParams == null) {
            controller.loadAd(activity)
        } else {
            controller.loadAd(activity, extraParams)
        }
    }

    fun showInContainer(parent: ViewGroup, position: Int) {
        controller.preload(parent, position)
        controller.showNative(activity, parent, position)
    }
}
