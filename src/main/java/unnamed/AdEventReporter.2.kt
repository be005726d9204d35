package unnamed

import android.app.Activity
import com.applovin.mediation.MaxAd
import com.bytedance.sdk.openadsdk.core.cache.StringFog
import java.util.Locale

object AdEventReporter {

    fun onAdClicked(ad: MaxAd, oid: String) {
        sendAdEvent(ad, oid, StringFog.decrypt(""))
    }

    fun onAdShown(ad: MaxAd, oid: String) {
        sendAdEvent(ad, oid, StringFog.decrypt(""))
    }

    private fun sendAdEvent(ad: MaxAd, oid: String, type: String) {
        val adNetwork = normalizeNetworkName(ad.networkName)
        val manager = AdRecordManager
        if (manager.oaid != adNetwork && manager.gaid != adNetwork) {
            manager.log(StringFog.decrypt(""), StringFog.decrypt("") + type)
            return
        }
        if (type == StringFog.decrypt("")) {
            manager.idStore.removeId(oid, adNetwork)
        } else if (type == StringFog.decrypt("")) {
            manager.idStore.storeId(oid, adNetwork)
        }
    }

    fun buildReportUrl(ad: MaxAd?, oid: String, activity: Activity): String {
        val paramFromAd = getParamFromAd(ad)
        val versionCode = getVersionCode(activity, activity.packageName)
        return StringFog.decrypt("") + paramFromAd + StringFog.decrypt("") + oid +
            StringFog.decrypt("") + versionCode + StringFog.decrypt("") +
            AdManager.instance.config.settings.sessionId + StringFog.decrypt("") +
            DeviceInfo2.instance.userName + StringFog.decrypt("") +
            getOaid(activity.applicationContext) + StringFog.decrypt("") +
            getGaid(activity.applicationContext)
    }

    fun getParamFromAd(ad: MaxAd?): String? {
        if (ad == null) return ""
        return parseParams(ad.toString())[StringFog.decrypt("")]
    }

    fun parseParams(data: String): Map<String, String> {
        val map: MutableMap<String, String> = HashMap()
        try {
            val hexString = data.substring(
                data.indexOf(StringFog.decrypt("")) + 1,
                data.indexOf(StringFog.decrypt(""))
            )
            for (param in hexString.split(StringFog.decrypt("")).toTypedArray()) {
                try {
                    val split = param.split(StringFog.decrypt("")).toTypedArray()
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

    fun normalizeNetworkName(input: String?): String {
        val name = input?.lowercase(Locale.getDefault()) ?: StringFog.decrypt("")

        return when {
            name.contains(StringFog.decrypt("")) -> StringFog.decrypt("")

            name.contains(StringFog.decrypt("")) -> StringFog.decrypt("")

            name.contains(StringFog.decrypt("")) -> StringFog.decrypt("")

            name.contains(StringFog.decrypt("")) -> StringFog.decrypt("")

            name.contains(StringFog.decrypt("")) -> StringFog.decrypt("")

            name.contains(StringFog.decrypt("")) -> StringFog.decrypt("")

            name.contains(StringFog.decrypt("")) || name.contains(StringFog.decrypt("")) -> StringFog.decrypt("")

            name.contains(StringFog.decrypt("")) -> StringFog.decrypt("")

            name.contains(StringFog.decrypt("")) || name.contains(StringFog.decrypt("")) -> StringFog.decrypt("")

            name.contains(StringFog.decrypt("")) -> StringFog.decrypt("")

            name.contains(StringFog.decrypt("")) || name.contains(StringFog.decrypt("")) -> StringFog.decrypt("")

            name.contains(StringFog.decrypt("")) -> StringFog.decrypt("")

            name.contains(StringFog.decrypt("")) -> StringFog.decrypt("")

            name.contains(StringFog.decrypt("")) -> StringFog.decrypt("")

            name.contains(StringFog.decrypt("")) -> StringFog.decrypt("")

            name.contains(StringFog.decrypt("")) -> StringFog.decrypt("")

            name.contains(StringFog.decrypt("")) -> StringFog.decrypt("")

            name.contains(StringFog.decrypt("")) -> StringFog.decrypt("")

            name.contains(StringFog.decrypt("")) -> StringFog.decrypt("")

            name.contains(StringFog.decrypt("")) -> StringFog.decrypt("")

            name.contains(StringFog.decrypt("")) -> StringFog.decrypt("")

            name.contains(StringFog.decrypt("")) -> StringFog.decrypt("")

            // 全部都不匹配时返回小写后的名称
            else -> name
        }
    }
}
