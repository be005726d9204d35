/*
 * Gives ad modules shared helpers: a class-name log tag, access to the SDK context, an app icon
 * lookup, and handling of an AdResponse. handleResult reads an enabled flag, an error code and a
 * message from the response extras, and keeps the code and message as a RewardItem.
 */
package unnamed

import android.content.Context

import com.bytedance.sdk.openadsdk.core.cache.StringFog

abstract class BaseModule(registry: CacheRegistry) : AdShowController {
    val tag: String = this::class.java.simpleName
    private val engine = registry.engine
    private val host = registry
    private var resultHolder: MarkerInterface? = null
    private var enabled = false

    fun handleResult(response: AdResponse) {
        val bundle = response.getExtras()
        // Falls back to response.isEnabled() when the extras lack the flag; the code and message
        // default to 0 and an empty string.
        enabled = BundleExtractor.getBoolean(StringFog.decrypt(""), response.isEnabled(), bundle)
        val errorCode =
            BundleExtractor.getInt(StringFog.decrypt(""), 0, bundle)
        val message =
            BundleExtractor.getStringOrDefault(StringFog.decrypt(""), "", bundle)
        log("${StringFog.decrypt("")}$errorCode $message")
        resultHolder = RewardItem(errorCode, message ?: "")
    }

    fun isSupported(): Boolean {
        return engine.isDebugMode()
    }

    fun log(message: String) = SdkInitializer.log(message = "${tag}$message")

    fun getContext() = SdkInitializer.getContext()

    fun getAppIcon(context: Context): Int {
        val packageManager = context.packageManager
        var icon = 0
        try {
            // Any exception from the package lookup is printed and the method returns 0 instead of
            // an icon resource id.
            icon = packageManager.getApplicationInfo(
                context.applicationInfo.packageName, 0
            ).icon
        } catch (e: java.lang.Exception) {
            e.printStackTrace()
        }
        return icon
    }


}
