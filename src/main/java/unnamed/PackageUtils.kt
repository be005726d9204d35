/*
 * Wraps PackageManager lookups so that a missing package, or any other error, yields 0 or an empty
 * string instead of an exception.
 */
package unnamed

import android.content.Context
import android.content.pm.PackageInfo

/** Package facts: version code and name, label, and whether the app was updated since install. */
object PackageUtils {

    @JvmStatic
    fun getVersionCode(context: Context, packageName: String): Int = try {
        // Reads the int versionCode field, which newer API levels deprecate in favour of a long
        // version code.
        @Suppress("DEPRECATION")
        context.packageManager.getPackageInfo(packageName, 0).versionCode
    } catch (e: Exception) {
        0
    }

    @JvmStatic
    fun getVersionName(context: Context, packageName: String): String = try {
        // versionName may be null; it is mapped to an empty string, the same result as a failure.
        context.packageManager.getPackageInfo(packageName, 0).versionName ?: ""
    } catch (e: Exception) {
        ""
    }

    @JvmStatic
    fun getAppLabel(context: Context, packageName: String): String = try {
        val pm = context.packageManager
        pm.getApplicationLabel(pm.getApplicationInfo(packageName, 0)).toString()
    } catch (e: Exception) {
        ""
    }

    /**
     * The comparison is strictly greater: on a fresh install the two times are equal, so this is
     * false until the first update.
     */
    @JvmStatic
    fun isUpdated(context: Context, info: PackageInfo): Boolean = info.lastUpdateTime > info.firstInstallTime
}
