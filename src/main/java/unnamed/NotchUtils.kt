/*
 * Computes a notch height for an activity: 35 dp passed through DensityUtils.dpToPx when a notch
 * is judged present in a fullscreen window, otherwise 0. getNotchHeight picks among private probes
 * based on reflection, resources, system features and a system property. A brand matching one of
 * four constants settles the answer with one probe. Any other brand tries every probe, then the
 * window's DisplayCutout on Android P and later.
 */
package unnamed

import android.app.Activity
import android.content.Context
import android.os.Build
import android.view.DisplayCutout
import android.view.WindowManager

import java.util.Locale

import okhttp3.internal.connection.StringFog

object NotchUtils {
    private val TAG: String = StringFog.decrypt("")

    /**
     * Scans a loaded class's declared methods for the first whose name matches ignoring case, then
     * calls it statically with 0x20 and reads a Boolean. A missing class or method, or a failed
     * call or cast, leaves false.
     */
    private fun isFeatureEnabled(context: Context): Boolean {
        var result = false
        try {
            val clazz = context.classLoader.loadClass(StringFog.decrypt(""))
            val methods = clazz.declaredMethods
            // An empty method array gives -1, so the loop is skipped.
            val methodCount = methods.size - 1
            var index = 0

            if (methodCount >= 0) {
                do {
                    val nextIndex = index + 1
                    val method = methods[index]
                    if (method != null && method.name.equals(StringFog.decrypt(""), ignoreCase = true)) {
                        // A null return is turned into an exception so the catch below yields
                        // false.
                        val invokeResult = method.invoke(clazz, 0x20)
                            ?: throw NullPointerException(StringFog.decrypt(""))
                        result = invokeResult as Boolean
                        break
                    }
                    index = nextIndex
                } while (nextIndex <= methodCount)
            }
        } catch (exception: Exception) {
            exception.printStackTrace()
        }

        return result
    }

    /**
     * Exact, case-sensitive match; hasCutoutResource and getSystemPropertyInt report nothing
     * unless it holds.
     */
    private fun isManufacturerMatch(): Boolean {
        return StringFog.decrypt("") == Build.MANUFACTURER
    }

    /**
     * A missing resource gives id 0, so the size stays 0 and the result is false.
     */
    private fun hasCutoutResource(context: Context): Boolean {
        if (isManufacturerMatch() && Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            val resourceId = context.resources.getIdentifier(
                StringFog.decrypt(""),
                StringFog.decrypt(""),
                StringFog.decrypt("")
            )
            return (if (resourceId > 0) {
                context.resources.getDimensionPixelSize(resourceId)
            } else {
                0
            }) > 0
        }
        return false
    }

    /**
     * Calls a reflected static method with the name and a default of 0. Any exception is
     * swallowed, so failure reads as 0.
     */
    private fun getSystemPropertyInt(propertyName: String, activity: Activity): Int {
        var propertyValue = 0

        if (isManufacturerMatch()) {
            try {
                val clazz = activity.classLoader.loadClass(StringFog.decrypt(""))
                val method = clazz.getMethod(
                    StringFog.decrypt(""),
                    *arrayOf(String::class.java, Int::class.javaPrimitiveType)
                )
                val result = method.invoke(clazz, propertyName, 0)
                    ?: throw NullPointerException(StringFog.decrypt(""))
                propertyValue = result as Int
            } catch (ignored: Exception) {
            }
        }

        return propertyValue
    }

    /**
     * Unlike the reflective probes, this catches nothing.
     */
    private fun hasNotchFeature(context: Context): Boolean {
        return context.packageManager.hasSystemFeature(StringFog.decrypt(""))
    }

    /**
     * Any failure, including a null result, is printed and gives false.
     */
    private fun hasNotchByReflection(context: Context): Boolean {
        var result = false
        try {
            val clazz = context.classLoader.loadClass(StringFog.decrypt(""))
            val method = clazz.getMethod(StringFog.decrypt(""))
            val invokeResult = method.invoke(clazz)
                ?: throw NullPointerException(StringFog.decrypt(""))
            result = invokeResult as Boolean
        } catch (exception: Exception) {
            exception.printStackTrace()
        }
        return result
    }

    fun getNotchHeight(activity: Activity): Int {
        // Starts true, so in the fallback a probe hit or a non-null cutout keeps the notch.
        var hasNotch = true
        // Masking keeps only the fullscreen bit, so other flags never affect the test.
        val windowFlags = activity.window.attributes.flags and WindowManager.LayoutParams.FLAG_FULLSCREEN

        if (windowFlags != WindowManager.LayoutParams.FLAG_FULLSCREEN) {
            SdkLog.info(TAG, StringFog.decrypt(""))
            hasNotch = false
        } else {
            SdkLog.info(TAG, StringFog.decrypt(""))
            val brand = StringFog.decrypt("")
            SdkLog.info(TAG, "$brand${Build.BRAND}")

            // An empty brand skips the switch and goes to the combined checks.
            if (Build.BRAND.isNotEmpty()) {
                val brandUpperCase = Build.BRAND.uppercase(Locale.getDefault())

                // A recognised brand decides on its own check alone
                when (brandUpperCase) {
                    StringFog.decrypt("") -> {
                        hasNotch = hasCutoutResource(activity)
                        return if (hasNotch) DensityUtils.dpToPx(activity, 35.0f) else 0
                    }

                    StringFog.decrypt("") -> {
                        hasNotch = hasNotchFeature(activity)
                        return if (hasNotch) DensityUtils.dpToPx(activity, 35.0f) else 0
                    }

                    StringFog.decrypt("") -> {
                        hasNotch = isFeatureEnabled(activity)
                        return if (hasNotch) DensityUtils.dpToPx(activity, 35.0f) else 0
                    }

                    StringFog.decrypt("") -> {
                        hasNotch = hasNotchByReflection(activity)
                        return if (hasNotch) DensityUtils.dpToPx(activity, 35.0f) else 0
                    }
                }
            }

            // Short-circuits left to right, so later probes run only while earlier ones fail. The
            // property counts only when it is exactly 1.
            val propertyValue = getSystemPropertyInt(StringFog.decrypt(""), activity)
            if (propertyValue == 1 || hasNotchByReflection(activity) ||
                isFeatureEnabled(activity) || hasNotchFeature(activity) ||
                hasCutoutResource(activity)) {
                SdkLog.info(TAG, StringFog.decrypt(""))
            } else {
                val decorView = activity.window.decorView
                // Before Android P there is no cutout API, and rootWindowInsets is null until the
                // view is attached. Either way the cutout is null and no notch is reported.
                val displayCutout: DisplayCutout? = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                    decorView.rootWindowInsets?.displayCutout
                } else {
                    null
                }
                if (displayCutout == null) {
                    hasNotch = false
                }
            }
        }

        // Reached when the window is not fullscreen (false) or after the fallback.
        return if (hasNotch) DensityUtils.dpToPx(activity, 35.0f) else 0
    }
}
