/*
 * Wraps an ad placement tied to an Activity, holding the Activity only weakly and passing loading,
 * listener registration and readiness checks to a PlacementHost. The host is built on first use
 * from the placement id, the native format, this class's simple name and the CacheRegistry engine
 * for the application context.
 */
package unnamed

import android.app.Activity
import android.text.TextUtils

import com.bytedance.sdk.openadsdk.core.cache.StringFog

import java.lang.ref.WeakReference

class ActivityAdController(context: Activity, placementId: String) :
    AbstractAdController(placementId, AdFormat.FACTORY.getNative()) {

    /**
     * Weak so the controller never keeps the Activity alive; once it is collected, getActivity
     * returns null and that null goes to the host.
     */
    private val contextRef = WeakReference(context)
    private val appContext = context.applicationContext
    private val delegate by lazy {
        PlacementHost(
            this.placementId,
            AdFormat.FACTORY.getNative(),
            this@ActivityAdController.javaClass.simpleName,
            CacheRegistry.getInstance(appContext).engine
        )
    }

    init {
        // An empty placement id is only logged; construction still completes.
        if (TextUtils.isEmpty(this.placementId)) {
            SdkInitializer.log(StringFog.decrypt(""))
        }
    }

    fun loadAd() {
        delegate.onActivityCreated(getActivity())
    }

    fun setListener(listener: AdLoadCallback) {
        delegate.addListener(AdFormat.FACTORY.getNative(), listener)
    }

    fun getActivity(): Activity? {
        return contextRef.get()
    }

    /**
     * A non-null map goes to the two-argument tryLoad; a null map falls back to the overload
     * without params.
     */
    fun isReady(params: Map<String, Any>?): Boolean {
        return params?.let { delegate.tryLoad(getActivity(), it) }
            ?: delegate.tryLoad(getActivity())
    }
}
