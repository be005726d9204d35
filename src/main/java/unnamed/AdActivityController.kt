package unnamed

import android.app.Activity
import android.text.TextUtils
import com.bytedance.sdk.openadsdk.core.cache.StringFog
import java.lang.ref.WeakReference

/**
 * Ad controller that uses the fixed AdFormat.FACTORY.video format.
 *
 * This class holds a lazily created PlacementHost instance and a weak Activity reference,
 * and forwards its calls to the loader.
 *
 * @param activity The activity passed to the loader
 * @param unitId The ad unit ID for the placement
 */
class AdActivityController(
    activity: Activity,
    unitId: String
) : AbstractAdController(
    unitId,
    AdFormat.FACTORY.video
) {
    private val adUnitId: String = unitId
    private val appContext = activity.applicationContext
    private val lazyHelper by lazy(LazyThreadSafetyMode.SYNCHRONIZED){
        PlacementHost(
            placementId,
            AdFormat.FACTORY.video,
            javaClass.simpleName,
            CacheRegistry.getInstance(appContext).engine
        )
    }
    private var activityRef: WeakReference<Activity> = WeakReference(activity)

    init {
        // Log a message when the ad unit ID is empty
        if (TextUtils.isEmpty(placementId)) {
            SdkInitializer.log(StringFog.decrypt(""))
        }
    }

    private fun getHelper(): PlacementHost {
        return lazyHelper
    }


    /**
     * Passes the current activity to the loader
     */
    fun loadAd() {
        getHelper().apply {
            onActivityCreated(activity = getActivity())
        }
    }


    /**
     * Passes the video format and the callback to the loader.
     *
     * @param callback Callback to receive ad events
     */
    fun setListener(callback: AdLoadCallback) {
        getHelper().addListener(
            AdFormat.FACTORY.video,
            callback
        )
    }

    fun getActivity(): Activity? {
        return activityRef.get()
    }

    /**
     * Checks if the video ad is ready to be shown, passing [map] to the loader when given.
     *
     * @return true if the ad is ready, false otherwise
     */
    fun isReady(map: Map<String, Any>?): Boolean {
        return map?.let { getHelper().tryLoad(getActivity(), it) }
            ?: getHelper().tryLoad(getActivity())
    }
}
