/*
 * Reads device facts: whether the caller is on the main thread, the primary system locale, and a
 * country code that prefers the SIM's country, then the locale's, then a fixed fallback.
 */
package unnamed

import android.content.Context
import android.content.res.Resources
import android.os.Build
import android.os.Looper
import android.telephony.TelephonyManager
import android.text.TextUtils
import com.bytedance.sdk.openadsdk.core.cache.StringFog
import java.util.Locale

object DeviceInfo {
    public fun isMainThread(): Boolean {
        // A thread without a `Looper` gets null from `myLooper()`, so the result is false.
        return Looper.myLooper() == Looper.getMainLooper()
    }

    public fun getLocale(): Locale {
        return if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            // On API 24 and above this takes the first entry of the system configuration's locale
            // list. Older releases use the JVM default.
            Resources.getSystem().configuration.locales[0]
        } else {
            Locale.getDefault()
        }
    }

    // SIM country first, then the system locale's country, then a fixed fallback.
    public fun getSimCountry(ctx:Context?): String {
        var code:String?  = null
        try {
            // A null context or service makes the cast throw. That, like any other failure, is
            // caught, and `code` stays null so the locale fallback applies.
            val systemService = ctx?.getSystemService(StringFog.decrypt(""))
            code = (systemService as TelephonyManager).getSimCountryIso().uppercase(Locale.getDefault())
        } catch (t:Throwable) {
            t.printStackTrace()
        }
        if (TextUtils.isEmpty(code)) {
            code = getLocale().getCountry().uppercase(Locale.getDefault())
        }
        if (TextUtils.isEmpty(code)) {
            code = StringFog.decrypt("")
        }
        return code ?: StringFog.decrypt("")
    }
}
