/*
 * Stateless helpers for package, resource, locale and device state. Several of them catch their
 * own failures and return a fallback instead of throwing. getInstallTime feeds
 * isInstalledLongEnough, which compares the install age with RemoteConfig.installTimeIntervalMs
 * and logs through ServiceLocator.logSink when the age is too short.
 */
package unnamed

import android.app.KeyguardManager
import android.app.PendingIntent
import android.content.Context
import android.content.pm.PackageManager
import android.os.Build
import android.os.LocaleList
import java.util.Locale
import kotlin.math.abs

object AppInfoUtils {

    /**
     * Catches Throwable rather than Exception, so even errors from the locale lookup fall back to
     * "en".
     */
    fun getLanguageSafe(): String {
        return try {
            languageCode
        } catch (e: Throwable) {
            e.printStackTrace()
            "en"
        }
    }

    /**
     * 获取系统语言代码
     */
    private val languageCode: String
        get() {
            val locale = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                LocaleList.getDefault().get(0)
            } else {
                Locale.getDefault()
            }
            return locale.language // 返回语言代码（如 "en"、"zh"）
        }

    /**
     * 获取应用图标资源 ID
     */
    fun getAppIconRes(context: Context): Int {
        var icon = 0
        try {
            // Returns 0 both when the package lookup fails and when applicationInfo is null, so 0
            // means no icon was found.
            icon = context.packageManager.getPackageInfo(context.packageName, 0).applicationInfo?.icon ?: 0
        } catch (e: PackageManager.NameNotFoundException) {
            e.printStackTrace()
        }
        return icon
    }

    /**
     * 获取应用名称
     */
    fun getAppName(context: Context): String {
        var appName = ""
        try {
            // A labelRes of 0 makes getString throw, and the catch turns that into an empty name.
            val labelRes = context.packageManager.getPackageInfo(context.packageName, 0).applicationInfo?.labelRes ?: 0
            appName = context.resources.getString(labelRes)
        } catch (e: Throwable) {
            e.printStackTrace()
        }
        return appName
    }

    /**
     * 根据名称获取布局 ID
     */
    fun getLayoutId(context: Context, id: String): Int {
        return try {
            // getIdentifier returns 0 for an unknown name; -1 comes only from an exception, so
            // callers must check for both.
            context.resources.getIdentifier(id, "layout", context.packageName)
        } catch (e: Exception) {
            e.printStackTrace()
            -1 // 异常时返回 -1
        }
    }

    /**
     * 判断屏幕是否锁定
     */
    fun isKeyguardLocked(context: Context): Boolean {
        val keyguardManager = context.getSystemService(Context.KEYGUARD_SERVICE) as KeyguardManager?
        return keyguardManager?.inKeyguardRestrictedInputMode() ?: false
    }

    /**
     * The result comes only from BackgroundTracker's background state, or false if that lookup
     * throws.
     */
    fun isFeatureEnabled(context: Context): Boolean {
        return try {
            return BackgroundTracker.getInstance().isInBackground()
        } catch (e: Exception) {
            e.printStackTrace()
            false
        }
    }

    /**
     * 判断安装是否超时
     */
    fun isInstalledLongEnough(context: Context): Boolean {
        val installTime = getInstallTime(context) //毫秒
        val currentTime = System.currentTimeMillis()
        // abs counts a future install time the same as a past one. Example: installed 30 minutes
        // ago with a 60-minute requirement gives 30 < 60, so the log shows 30 and 60 minutes and
        // false is returned; minutes truncate by integer division.
        val diff = abs(currentTime - installTime)
        val requiredInterval = RemoteConfig.installTimeIntervalMs

        val flag = diff >= requiredInterval

        // 如果使用时间未超过远程配置的间隔，则记录一条自定义日志
        if (!flag) {
            ServiceLocator.logSink.onResult(
                "安装时间间隔：" +
                (diff / 60L / 1000L) +
                        "分钟，所需时间间隔：" +
                        requiredInterval / 60L / 1000L +
                        "分钟"
            )
        }

        return diff >= requiredInterval
    }

    /**
     * 获取PendingIntent的Flags，用于创建PendingIntent
     */
    fun getPendingIntentFlags(defaultFlags: Int): Int {
        // 针对Android 12（API 31）及以上版本的处理
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {  // Android 12
            // From API 31, defaultFlags is ignored and FLAG_UPDATE_CURRENT with FLAG_IMMUTABLE is
            // always returned.
            return PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_IMMUTABLE
        }
        // 如果是Android 12以下版本，则使用传入的默认flags
        return defaultFlags
    }

    // 获取应用首次安装时间
    fun getInstallTime(context: Context): Long {
        // Falling back to the current time makes the install age about zero, so
        // isInstalledLongEnough then returns false unless the required interval is zero or less.
        return try {
            // 获取包名
            val packageName = context.packageName
            // 获取PackageManager
            val packageManager = context.packageManager
            // 获取PackageInfo
            val packageInfo = packageManager.getPackageInfo(packageName, 0)
            // 获取安装时间
            packageInfo?.firstInstallTime ?: System.currentTimeMillis()  // 如果不存在，返回当前时间
        } catch (ex: Exception) {
            // 如果发生异常，返回当前时间
            System.currentTimeMillis()
        }
    }

    /**
     * 根据名称获取 ID
     */
    fun getIdResId(context: Context, id: String): Int {
        return try {
            // Same lookup as getLayoutId but for view ids: 0 when the name is not found, -1 on an
            // exception.
            context.resources.getIdentifier(id, "id", context.packageName)
        } catch (e: Exception) {
            e.printStackTrace()
            -1
        }
    }
}
