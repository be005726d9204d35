/*
 * Controller for a native ad unit that forwards load and render calls to a lazily built
 * PlacementHost. It holds the activity only weakly. The render calls take a container ViewGroup
 * and optional extras.
 */
package unnamed

import android.app.Activity
import android.text.TextUtils
import android.view.ViewGroup

import com.bytedance.sdk.openadsdk.core.cache.StringFog

import java.lang.ref.WeakReference

class NativeAdHolder(activity: Activity, unitId: String) : AbstractAdController(
        unitId,
        AdFormat.FACTORY.unknown
    ) {
    /**
     * This is null once the activity is collected, and that null is passed on to the helper.
     */
    val activity: Activity?
        get() = activityRef.get()

    private val activityRef = WeakReference(activity)
    private var nativeAdView: AdShowController? = null
    private val adUnitId = unitId


    /**
     * The helper is built on first use under a lock, so every method shares one PlacementHost. It
     * reads the activity at that moment.
     */
    private val helper: PlacementHost by lazy(mode = LazyThreadSafetyMode.SYNCHRONIZED) {
        PlacementHost(
            placementId,
            AdFormat.FACTORY.unknown,
            this::class.java.simpleName,
            CacheRegistry.getInstance(activity).engine
        )
    }

    fun addListener(listener: AdTrackable) {
        helper.addListener(AdFormat.FACTORY.unknown, listener)
    }

    init {
        // An empty id is only logged; the object is still built.
        if (TextUtils.isEmpty(placementId)) {
            SdkInitializer.log(StringFog.decrypt(""))
        }
    }

    fun tryRender(ad: ViewGroup, extras: Map<String, Any>?):Boolean {
        // With null extras, the helper's own default for extras is used.
        return extras?.let {
            helper.tryLoad(
                activity,
                it, ad
            )
        } ?: helper.tryLoad(activity, container = ad)
    }

    fun destroy() {
        // The helper is released first. Then the view is destroyed and cleared, so a second
        // destroy call skips it.
        helper.release()
        nativeAdView?.onDestroy()
        nativeAdView = null
    }

    fun render(ad: ViewGroup, extras: Map<String, Any?>?) {
        extras?.let {
            helper.loadAd(
                activity,
                it, ad
            )
        } ?: helper.loadAd(activity, container = ad)
    }

    fun loadAd() {
        // This only forwards the current activity to the helper's onActivityCreated.
        helper.onActivityCreated(activity)
    }
}
