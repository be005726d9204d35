package unnamed

import android.app.Activity
import android.text.TextUtils

import com.bytedance.sdk.openadsdk.core.cache.StringFog

import java.lang.ref.WeakReference

class ActivityAdController(context: Activity, placementId: String) :
    AbstractAdController(placementId, AdFormat2.FACTORY.getNative()) {

    private val contextRef = WeakReference(context)
    private val delegate by lazy {
        BannerAdLoader2(
            placementId = getPlacementId(),
            adType = AdFormat2.FACTORY.getNative(),
            simpleName = this@ActivityAdController.javaClass.simpleName,
            engine = CacheRegistry.getInstance(context).getEngine()
        )
    }

    init {
        if (TextUtils.isEmpty(getPlacementId())) {
            SdkInitializer.log(StringFog.decrypt(""))
        }
    }

    fun showAd() {
        delegate.onActivityCreated(getActivity())
    }

    fun loadAd(listener: AdLoadCallback) {
        delegate.addListener(AdFormat2.FACTORY.getNative(), listener)
    }

    override fun getActivity(): Activity? {
        return contextRef.get()
    }

    fun isReady(params: Map<String, Any>?): Boolean {
        return params?.let { delegate.checkVisibility(getActivity(), it) }
            ?: delegate.checkVisibility(getActivity())
    }
}
