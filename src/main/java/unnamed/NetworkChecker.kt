/*
 * Reports whether the device has a usable network connection, using the system
 * ConnectivityManager.
 */
package unnamed

import android.content.Context
import android.net.ConnectivityManager
import com.bytedance.sdk.openadsdk.core.cache.StringFog

object NetworkChecker {
    /**
     * 判断当前网络是否可用
     */
    fun isNetworkAvailable(context: Context?): Boolean {
        val connectivity = context?.getSystemService(StringFog.decrypt("")) as ConnectivityManager
        val info = connectivity.activeNetworkInfo
        // With no active network, activeNetworkInfo is null and the check returns false.
        if (info != null) {
            return info.isAvailable
        }
        return false
    }

}
