package unnamed

import com.bytedance.sdk.openadsdk.core.cache.StringFog
import com.ironsource.mediationsdk.adunit.adapter.utility.AdInfo
import java.util.Locale

object AdEventReporter {

    // Only the two networks known to DeviceIdManager are forwarded; any other network is logged.
    private fun dispatch(info: AdInfo?, s: String, s1: String?) {
        if (info == null) return
        val s2 = normalizeNetwork(info.adNetwork)
        val companion = DeviceIdManager.Companion
        if (companion.oaid == s2 || companion.gaid == s2) {
            val value = s1
            if (value == StringFog.decrypt("")) {
                companion.getInstance().removeId(s, s2)
                return
            }
            if (value == StringFog.decrypt("")) {
                companion.getInstance().storeId(s, s2)
                return
            }
            return
        }
        companion.log(StringFog.decrypt(""), StringFog.decrypt("") + s1)
    }

    public fun reportImpression(info: AdInfo?, s: String) {
        dispatch(info, s, StringFog.decrypt(""))
    }

    public fun reportClick(info: AdInfo?, s: String) {
        dispatch(info, s, StringFog.decrypt(""))
    }

    // Maps a raw ad network name to a canonical key; unmatched names are returned lowercased.
    fun normalizeNetwork(s: String?): String {
        val lowercase = s?.lowercase(Locale.getDefault()) ?: StringFog.decrypt("")
        return if (lowercase.contains(StringFog.decrypt(""))) {
            StringFog.decrypt("")
        } else if (lowercase.contains(StringFog.decrypt(""))) {
            StringFog.decrypt("")
        } else if (lowercase.contains(StringFog.decrypt(""))) {
            StringFog.decrypt("")
        } else if (lowercase.contains(StringFog.decrypt(""))) {
            StringFog.decrypt("")
        } else if (lowercase.contains(StringFog.decrypt(""))) {
            StringFog.decrypt("")
        } else if (lowercase.contains(StringFog.decrypt(""))) {
            StringFog.decrypt("")
        } else if (lowercase.contains(StringFog.decrypt(""))) {
            StringFog.decrypt("")
        } else if (lowercase.contains(StringFog.decrypt(""))) {
            StringFog.decrypt("")
        } else if (lowercase.contains(StringFog.decrypt("")) || lowercase.contains(StringFog.decrypt(""))) {
            StringFog.decrypt("")
        } else if (lowercase.contains(StringFog.decrypt(""))) {
            StringFog.decrypt("")
        } else if (lowercase.contains(StringFog.decrypt("")) || lowercase.contains(StringFog.decrypt(""))) {
            StringFog.decrypt("")
        } else if (lowercase.contains(StringFog.decrypt(""))) {
            StringFog.decrypt("")
        } else if (lowercase.contains(StringFog.decrypt(""))) {
            StringFog.decrypt("")
        } else if (lowercase.contains(StringFog.decrypt(""))) {
            StringFog.decrypt("")
        } else if (lowercase.contains(StringFog.decrypt(""))) {
            StringFog.decrypt("")
        } else if (lowercase.contains(StringFog.decrypt(""))) {
            StringFog.decrypt("")
        } else if (lowercase.contains(StringFog.decrypt(""))) {
            StringFog.decrypt("")
        } else if (lowercase.contains(StringFog.decrypt(""))) {
            StringFog.decrypt("")
        } else if (lowercase.contains(StringFog.decrypt(""))) {
            StringFog.decrypt("")
        } else if (lowercase.contains(StringFog.decrypt(""))) {
            StringFog.decrypt("")
        } else if (lowercase.contains(StringFog.decrypt(""))) {
            StringFog.decrypt("")
        } else if (lowercase.contains(StringFog.decrypt(""))) {
            StringFog.decrypt("")
        } else {
            lowercase
        }
    }
}
