/*
 * Keeps one mutable set of load callbacks per ad format, and lets callers add a callback to a
 * format's set or look that set up. Lookup and adding both branch on the same five formats. Any
 * other format gets no set: it is only logged, and lookup returns null while adding reports false.
 */
package unnamed

import android.app.Activity
import com.bytedance.sdk.openadsdk.core.cache.StringFog

// 按类型注册与保存回调的模块
open class CallbackRegistry(
    private val key: String,          // 模块Key
    private val type: AdFormat,      // 类型
    private val name: String,         // 模块名称
    private val logger: SdkInitializer
) {
    // unknown 类型的回调集合
    private var unknownListeners = mutableSetOf<AdLoadCallback>()
    // video 类型的回调集合
    private var videoListeners = mutableSetOf<AdLoadCallback>()
    // banner 类型的回调集合
    private var bannerListeners = mutableSetOf<AdLoadCallback>()
    // native 类型的回调集合
    private var nativeListeners = mutableSetOf<AdLoadCallback>()
    // interstitial 类型的回调集合
    private var interstitialListeners = mutableSetOf<AdLoadCallback>()

    // 获取构造时传入的 SdkInitializer
    protected fun getSdkInitializer(): SdkInitializer = logger

    // 获取模块Key
    protected fun getKey(): String = key

    // 获取类型
    protected fun getType(): AdFormat = type

    // 根据类型获取对应集合，未知类型返回 null
    fun getListenerSet(t: AdFormat): MutableSet<AdLoadCallback>? =
        when (t) {
            // Returns the live internal set, so any change the caller makes goes straight into
            // this registry.
            AdFormat.Factory.unknown -> unknownListeners
            AdFormat.Factory.video -> videoListeners
            AdFormat.Factory.banner -> bannerListeners
            AdFormat.Factory.native -> nativeListeners
            AdFormat.Factory.interstitial -> interstitialListeners
            else -> null
        }.apply {
            // apply passes the set through unchanged, so this step only logs when a matched set
            // has no listeners yet.
            if (this != null && isEmpty())
                SdkInitializer.logDebug(StringFog.decrypt("") + this)
        } ?: run {
            // Reached only when no format matched; the elvis branch logs the format and keeps the
            // result null.
            SdkInitializer.logDebug(StringFog.decrypt("") + t + StringFog.decrypt(""))
            null
        }

    // 添加回调监听器到对应集合
    fun addListener(t: AdFormat, listener: AdLoadCallback) {
        SdkInitializer.logDebug(StringFog.decrypt("") + t + " " + listener)
        val added = when (t) {
            // The sets keep each listener once: adding one that is already present leaves the set
            // unchanged and gives false.
            AdFormat.Factory.unknown -> unknownListeners.add(listener)
            AdFormat.Factory.video -> videoListeners.add(listener)
            AdFormat.Factory.banner -> bannerListeners.add(listener)
            AdFormat.Factory.native -> nativeListeners.add(listener)
            AdFormat.Factory.interstitial -> interstitialListeners.add(listener)
            else -> {
                // An unmatched format stores nothing and reports false, the same result as a
                // duplicate.
                SdkInitializer.logDebug(StringFog.decrypt(""))
                false
            }
        }
        // Logs the outcome; false here can mean either a duplicate listener or an unsupported
        // format.
        SdkInitializer.logDebug(StringFog.decrypt("") + added + StringFog.decrypt("") + t + " " + listener)
    }

    // 空实现，供子类重写
    open fun onActivityCreated(activity: Activity?) {
    }

    // 内部类：沿用 AdCallback 的默认实现
    open inner class CallbackListener : AdCallback
}
