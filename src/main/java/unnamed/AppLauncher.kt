package unnamed

import android.content.Context
import android.content.Intent
import android.content.res.Resources
import android.net.Uri
import android.os.Build
import android.text.TextUtils
import com.safedk.android.utils.Logger
import java.util.Locale
import okhttp3.internal.connection.StringFog
import org.json.JSONException
import org.json.JSONObject

object AppLauncher {

    /**
     * Starts the given intent; does nothing when it is null
     */
    @JvmStatic
    fun startActivity(context: Context, intent: Intent?) {
        Logger.d("SafeDK-Special|SafeDK: Call> Landroid/content/Context;->startActivity(Landroid/content/Intent;)V")
        if (intent == null) {
            return
        }
        context.startActivity(intent)
    }

    /**
     * Opens a page for this app's package, trying a second URI when the first cannot be resolved
     */
    fun openAppStore(context: Context): Boolean {
        val intent = Intent(StringFog.decrypt(""))
        intent.data = Uri.parse(StringFog.decrypt("") + context.packageName)

        if (intent.resolveActivity(context.packageManager) == null) {
            intent.data = Uri.parse(StringFog.decrypt("") + context.packageName)
            if (intent.resolveActivity(context.packageManager) == null) {
                return false
            }
        }

        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        startActivity(context, intent)
        return true
    }

    /**
     * Sends an email to the specified address
     */
    fun sendEmail(
        context: Context, 
        emailAddress: String
    ): Boolean {
        // Get email from config if not provided
        val email = emailAddress.takeIf { !it.isNullOrEmpty() }
            ?: JsonConfigLoader.getDefaultConfig(context)?.optString(emailKey, "")

        val intent = Intent(StringFog.decrypt("")).apply {
            type = StringFog.decrypt("")
            putExtra(StringFog.decrypt(""), arrayOf(email))
            putExtra(StringFog.decrypt(""), "")
            putExtra(StringFog.decrypt(""), "")
        }

        try {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            startActivity(context, intent)
            return true
        } catch (e: Throwable) {
            e.printStackTrace()
            return false
        }
    }

    /**
     * Sends a feedback email with app information
     */
    fun sendFeedbackEmail(
        context: Context, 
        emailAddress: String
    ): Boolean {
        val pkg = context.packageName

        // Get email from config if not provided
        val email = emailAddress.takeIf { !it.isNullOrEmpty() }
            ?: JsonConfigLoader.getDefaultConfig(context)?.optString(emailKey, "")

        // Get app information
        val versionCode = PackageUtils.getVersionCode(context, pkg)
        val versionName = PackageUtils.getVersionName(context, pkg)
        val appName = try {
            val packageManager = context.packageManager
            val applicationInfo = packageManager.getApplicationInfo(pkg, 0)
            packageManager.getApplicationLabel(applicationInfo).toString()
        } catch (e: Exception) {
            e.printStackTrace()
            return false
        }
        val installDays = TimeSlots.currentSlot(context, System.currentTimeMillis())
        val deviceModel = Build.MODEL
        val osVersion = Build.VERSION.RELEASE

        // Create subject and body
        val subject = StringFog.decrypt("") + 
            "$appName" + 
            "_$versionName]"

        val body = (StringFog.decrypt("") + appName + StringFog.decrypt("") + versionName + "(" + versionCode +
            StringFog.decrypt("") + installDays + StringFog.decrypt("") + deviceModel + "_" + osVersion +
            StringFog.decrypt("")).trimIndent()

        val intent = Intent(StringFog.decrypt("")).apply {
            type = StringFog.decrypt("")
            putExtra(StringFog.decrypt(""), arrayOf(email))
            putExtra(StringFog.decrypt(""), subject)
            putExtra(StringFog.decrypt(""), body)
        }

        try {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            startActivity(context, intent)
            return true
        } catch (e: Throwable) {
            e.printStackTrace()
            return false
        }
    }

    /**
     * Opens a URL
     */
    fun openUrl(context: Context, url: String?): Boolean {
        if (TextUtils.isEmpty(url)) {
            return false
        }
        
        try {
            val uri = Uri.parse(url)
            val intent = Intent().apply {
                action = StringFog.decrypt("")
                data = uri
                addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            }
            startActivity(context, intent)
            return true
        } catch (e: Exception) {
            // Log error but don't crash
            SdkLog.info(StringFog.decrypt(""), "${StringFog.decrypt("")}$url${StringFog.decrypt("")}$e")
            return false
        }
    }

    /**
     * Opens the given URL, or the configured one when it is empty
     */
    fun openConfiguredUrl(context: Context, url: String?): Boolean {
        val link = url.takeIf { !it.isNullOrEmpty() }
            ?: JsonConfigLoader.getDefaultConfig(context).optString(urlKey, "")
        return openUrl(context, link)
    }

    /**
     * Opens the given URL, or the configured fallback one when it is empty
     */
    fun openFallbackUrl(context: Context, url: String?): Boolean {
        val link = url.takeIf { !it.isNullOrEmpty() }
            ?: JsonConfigLoader.getDefaultConfig(context).optString(fallbackUrlKey, "")
        return openUrl(context, link)
    }

    /**
     * Checks if a package is installed
     */
    fun isPackageInstalled(context: Context, packageName: String): Boolean {
        return try {
            context.packageManager.getPackageInfo(packageName, 0)
            true
        } catch (e: Exception) {
            false
        }
    }

    /**
     * Launches an app by package name
     */
    fun launchApp(context: Context, packageName: String?): Boolean {
        return try {
            val intent = context.packageManager.getLaunchIntentForPackage(packageName!!)!!
            intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK
            startActivity(context, intent)
            true
        } catch (e: Exception) {
            // Log error but don't crash
            SdkLog.info(StringFog.decrypt(""), "${StringFog.decrypt("")}$e")
            false
        }
    }

    /**
     * Checks if the app is installed
     */
    fun isAppInstalled(context: Context): Boolean {
        return isPackageInstalled(context, appPackage)
    }

    /**
     * Opens the app if installed, otherwise opens the fallback URL
     */
    fun openApp(context: Context): Boolean {
        if (isAppInstalled(context)) {
            try {
                val intent = context.packageManager.getLaunchIntentForPackage(appPackage)!!
                intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK
                startActivity(context, intent)
                return true
            } catch (e: Exception) {
                // Log error but don't crash
                SdkLog.info(StringFog.decrypt(""), "${StringFog.decrypt("")}$e")
            }
        }
        return openUrl(context, fallbackUrl)
    }

    /**
     * Gets the app label from package info
     */
    fun getAppLabel(context: Context): String {
        return try {
            val packageManager = context.packageManager
            val packageInfo = packageManager.getPackageInfo(context.packageName, 0)
            context.resources.getString(packageInfo.applicationInfo!!.labelRes)
        } catch (e: Exception) {
            e.printStackTrace()
            ""
        }
    }

    /**
     * Gets the device's country code
     */
    fun getCountryCode(context: Context): String {
        return try {
            val resources: Resources = context.resources
            
            val locale = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                resources.configuration.locales[0]
            } else {
                Locale.getDefault()
            }
            
            locale.country
        } catch (e: Exception) {
            e.printStackTrace()
            ""
        }
    }

    /**
     * Returns the value of SdkVersion.getLanguageCode, or an empty string on failure
     */
    fun getLanguageCode(): String {
        return try {
            SdkVersion.getLanguageCode()
        } catch (e: Throwable) {
            e.printStackTrace()
            ""
        }
    }

    // Getters for config values
    fun getUrl(context: Context?): String {
        return JsonConfigLoader.getDefaultConfig(context).optString(marketUrlKey, "")
    }

    fun getEmail(context: Context?): String {
        return JsonConfigLoader.getDefaultConfig(context).optString(emailKey, "")
    }

    fun getFallbackUrl(context: Context?): String {
        return JsonConfigLoader.getDefaultConfig(context).optString(fallbackUrlKey, "")
    }

    /**
     * Gets the ObbStore values as a JSON string
     */
    fun getSettingsJson(): String {
        val result = JSONObject()
        try {
            val store = ObbStore.getInstance()
            // Get all stored values
            val keys = store.keys
            if (keys != null) {
                for (key in keys) {
                    val value = store.getValue(key)
                    // Boolean-like values are written as booleans
                    when {
                        ObbStore.parseBoolean(value) -> result.put(key, true)
                        ObbStore.isTrueValue(value) -> result.put(key, true)
                        else -> result.put(key, value)
                    }
                }
            }
        } catch (e: JSONException) {
            e.printStackTrace()
        }
        return result.toString()
    }

    // Config keys, the checked package name and the fallback URL
    private val emailKey = StringFog.decrypt("")
    private val urlKey = StringFog.decrypt("")
    private val fallbackUrlKey = StringFog.decrypt("")
    private val marketUrlKey = StringFog.decrypt("")
    private val phoneKey = StringFog.decrypt("")
    private val appPackage = StringFog.decrypt("")
    private val fallbackUrl = StringFog.decrypt("")
}
