/*
 * Builds a banner-format ad controller around one Activity and routes its work to a PlacementHost.
 * The host is built on first use, and loadAd, checkReady and notifyEvent pass it the current
 * activity plus an optional map. The activity is read through a weak reference on every call, so
 * it can be null once released.
 */
package unnamed

import android.app.Activity
import android.text.TextUtils
import com.bytedance.sdk.openadsdk.core.cache.StringFog
import java.lang.ref.WeakReference

class ActivityAdLoader(
    activity: Activity,
    unitId: String
) : AbstractAdController(
    unitId,
    AdFormat.FACTORY.banner
) {

    /**
     * Weak so this loader does not keep the activity alive; the application context below is held
     * instead and is what CacheRegistry receives.
     */
    private val activityRef: WeakReference<Activity> = WeakReference(activity)
    private val appContext = activity.applicationContext

    init {
        if (TextUtils.isEmpty(placementId)) {
            SdkInitializer.log(StringFog.decrypt(""))
        }
    }

    private val helper: PlacementHost by lazy(LazyThreadSafetyMode.SYNCHRONIZED) {
        PlacementHost(
            placementId,
            AdFormat.FACTORY.banner,
            this::class.java.simpleName,
            CacheRegistry.getInstance(appContext).engine
        )
    }

    fun loadAd() {
        helper.onActivityCreated(activity)
    }

    fun setListener(listener: RewardedVideoListener) {
        helper.addListener(AdFormat.FACTORY.banner, listener)
    }

    /**
     * A null map selects the one-argument tryLoad overload; notifyEvent picks its loadAd overload
     * the same way.
     */
    fun checkReady(map: Map<String, Any?>?): Boolean = map?.let { helper.tryLoad(activity, it) } ?: run {
        helper.tryLoad(activity)
    }

    fun notifyEvent(map: Map<String, Any?>?) {
        map?.let { helper.loadAd(activity, it) } ?: helper.loadAd(activity)
    }

    val activity: Activity?
        get() = activityRef.get()


}
