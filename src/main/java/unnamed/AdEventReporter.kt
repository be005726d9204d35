/*
 * Routes ad impression and click callbacks from two mediation SDKs, ironSource `AdInfo` and
 * AppLovin `MaxAd`, to `FillStateIdSwitch`. It also builds a report string for an ad. Both routes
 * first reduce the raw network name to a key with `normalizeNetwork`. They forward an event only
 * when that key equals `primaryNetwork` or `secondaryNetwork`, and the event-type marker then
 * picks `takeBackEvent` or `countEvent`. `buildReportUrl` pulls one value out of the ad's
 * `toString` text through `getParamFromAd` and `parseParams`, then joins it with the oid, version
 * code, session id, user name, OAID and advertising id. The object keeps no state of its own.
 */
package unnamed

import android.app.Activity
import android.content.Context
import com.applovin.mediation.MaxAd
import com.bytedance.sdk.openadsdk.core.cache.StringFog
import com.ironsource.mediationsdk.adunit.adapter.utility.AdInfo
import java.util.Locale

object AdEventReporter {

    // Only the two networks known to FillStateIdSwitch are forwarded; any other network is logged.
    private fun dispatch(info: AdInfo?, s: String, s1: String?) {
        // A null `AdInfo` drops the event without logging it.
        if (info == null) return
        val s2 = normalizeNetwork(info.adNetwork)
        val companion = FillStateIdSwitch.Companion
        // The comparison uses the normalized key, so the configured network values must already be
        // in `normalizeNetwork`'s output form to match.
        if (companion.primaryNetwork == s2 || companion.secondaryNetwork == s2) {
            val value = s1
            // The type marker passed by `reportImpression` or `reportClick` chooses the branch.
            // The first comparison that matches wins, and a marker that matches neither returns
            // without forwarding or logging.
            if (value == StringFog.decrypt("")) {
                companion.getInstance().takeBackEvent(s, s2)
                return
            }
            if (value == StringFog.decrypt("")) {
                companion.getInstance().countEvent(s, s2)
                return
            }
            return
        }
        // The log line ends with the event-type marker, not with the network name.
        companion.log(StringFog.decrypt(""), StringFog.decrypt("") + s1)
    }

    /**
     * Wrapper that sends the event through `dispatch` with a fixed type marker; `s` becomes the
     * event id passed to `FillStateIdSwitch`.
     */
    public fun reportImpression(info: AdInfo?, s: String) {
        dispatch(info, s, StringFog.decrypt(""))
    }

    public fun reportClick(info: AdInfo?, s: String) {
        dispatch(info, s, StringFog.decrypt(""))
    }

    /**
     * AppLovin counterpart of the `AdInfo` wrappers. `oid` is forwarded as the event id.
     */
    fun onAdClicked(ad: MaxAd, oid: String) {
        sendAdEvent(ad, oid, StringFog.decrypt(""))
    }

    fun onAdShown(ad: MaxAd, oid: String) {
        sendAdEvent(ad, oid, StringFog.decrypt(""))
    }

    /**
     * Same filtering as `dispatch`, but for a non-null `MaxAd`. The network check comes first, and
     * it returns early with a log when neither configured network matches.
     */
    private fun sendAdEvent(ad: MaxAd, oid: String, type: String) {
        val adNetwork = normalizeNetwork(ad.networkName)
        val manager = FillStateIdSwitch.Companion
        if (manager.primaryNetwork != adNetwork && manager.secondaryNetwork != adNetwork) {
            manager.log(StringFog.decrypt(""), StringFog.decrypt("") + type)
            return
        }
        // A type matching neither marker falls through and does nothing.
        if (type == StringFog.decrypt("")) {
            manager.instance.takeBackEvent(oid, adNetwork)
        } else if (type == StringFog.decrypt("")) {
            manager.instance.countEvent(oid, adNetwork)
        }
    }

    /**
     * The values are appended in a fixed order between literal separators. If `getParamFromAd`
     * returns null, Kotlin string concatenation inserts the text "null" in its place.
     */
    fun buildReportUrl(ad: MaxAd?, oid: String, activity: Activity): String {
        val paramFromAd = getParamFromAd(ad)
        val versionCode = PackageUtils.getVersionCode(activity, activity.packageName)
        return StringFog.decrypt("") + paramFromAd + StringFog.decrypt("") + oid +
            StringFog.decrypt("") + versionCode + StringFog.decrypt("") +
            AdManager.getInstance().config.settings.sessionId + StringFog.decrypt("") +
            ClientInfo.instance.userName + StringFog.decrypt("") +
            getOaid(activity.applicationContext) + StringFog.decrypt("") +
            getGaid(activity.applicationContext)
    }

    /**
     * A null ad gives an empty string. Otherwise the result is null when the parsed map lacks the
     * key.
     */
    fun getParamFromAd(ad: MaxAd?): String? {
        if (ad == null) return ""
        return parseParams(ad.toString())[StringFog.decrypt("")]
    }

    /**
     * Parses the text between two markers of `data` into key/value pairs, trimming spaces and
     * control characters from both sides. Failures never propagate: any parsing error yields a
     * partial or empty map.
     */
    fun parseParams(data: String): Map<String, String> {
        val map: MutableMap<String, String> = HashMap()
        try {
            // If the opening marker is missing, `indexOf` gives -1 and the start becomes 0. A
            // missing closing marker (end -1), or a closing marker that comes before the opening
            // one, throws inside the outer try and the method returns an empty map. For example,
            // markers at indexes 5 and 20 parse characters 6 through 19.
            val hexString = data.substring(
                data.indexOf(StringFog.decrypt("")) + 1,
                data.indexOf(StringFog.decrypt(""))
            )
            // Kotlin's `split(String)` treats the delimiter literally, not as a regex.
            for (param in hexString.split(StringFog.decrypt("")).toTypedArray()) {
                try {
                    val split = param.split(StringFog.decrypt("")).toTypedArray()
                    // A pair without the key separator has only one part, so `split[1]` throws.
                    // That exception is caught per pair, so the remaining pairs are still parsed.
                    // Parts past the second are ignored, and a repeated key keeps its last value.
                    map[split[0].trim { it <= ' ' }] = split[1].trim { it <= ' ' }
                } catch (e2: Exception) {
                    e2.printStackTrace()
                }
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
        return map
    }

    /** The advertising id as ClientInfo holds it. */
    private fun getGaid(context: Context): String = ClientInfo.instance.advertiserId ?: ""

    /** No OAID provider is part of this app, so the OAID is empty. */
    private fun getOaid(context: Context): String = ""

    // Maps a raw ad network name to a canonical key; unmatched names are returned lowercased.
    fun normalizeNetwork(s: String?): String {
        // A null name is replaced by a fixed string before matching. Lowercasing uses the device's
        // default locale.
        val lowercase = s?.lowercase(Locale.getDefault()) ?: StringFog.decrypt("")
        // Substring tests run in order and the first match wins, so a name containing several
        // patterns maps to the earliest one. Some branches accept either of two patterns for one
        // key.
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
