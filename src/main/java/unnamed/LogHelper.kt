/*
 * Top-level logging helpers that forward to SdkLog under a shared default tag. normalize and
 * normalizeAlt return their input unchanged, and LogHelper exposes debug as a static method for
 * Java callers.
 */
package unnamed

import com.bytedance.sdk.openadsdk.core.cache.StringFog

@JvmField val DEFAULT_TAG = StringFog.decrypt("")

@JvmField val DEFAULT_MESSAGE = StringFog.decrypt("")

@JvmField val DEFAULT_ERROR_TAG = StringFog.decrypt("")

@JvmField val DEFAULT_ERROR_MESSAGE = StringFog.decrypt("")
fun debug(message: String, tag: String = DEFAULT_TAG) {
    SdkLog.debug(tag, normalize(message))
}
fun info(message: String, tag: String = DEFAULT_TAG) {
    SdkLog.info(tag, normalize(message))
}
fun error(message: String, tag: String = DEFAULT_TAG) {
    SdkLog.error(tag, normalizeAlt(message))
}
fun normalize(text: String) = text

fun normalizeAlt(text: String) = text

object LogHelper {
    @JvmStatic
    fun logMessage(message: String) = debug(message)
}
