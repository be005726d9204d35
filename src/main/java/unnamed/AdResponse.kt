/*
 * Turns server JSON into ad-unit settings and ad response objects. AdUnitConfig.parse reads one
 * ad-unit object: it takes two fields from a nested object, turns an array into a list of
 * key-sorted maps, and hands a required nested object to RequestConfig.parseRequestConfig, which
 * fills in numeric defaults. AdResponse wraps one response entry. Its constructor reads the
 * content, price, enabled flag and a Bundle built from the whole object, and setters attach bid
 * info and extras later. getResolvedContent may swap the content for an id from FillStateIdSwitch,
 * and getDurationMillis needs setBidInfo to have run first.
 */
package unnamed

import android.os.Bundle
import android.text.TextUtils
import com.bytedance.sdk.openadsdk.core.cache.StringFog
import java.math.BigDecimal
import java.util.TreeMap
import org.json.JSONArray
import org.json.JSONObject

/**
 * Immutable result of ConfigParser.parse, with every field a val; when the JSON lacks a value, the
 * strings are empty and priority is -1.
 */
class AdUnitConfig(
    val appKey: String,
    val adUnitId: String,
    val sessionId: String,
    val adSource: String,
    val networkName: String,
    val priority: Int,
    val extraInfo: String,
    val region: String,
    val bidToken: String,
    val placementKey: String,
    val adType: String,
    val itemList: List<Any>,
    val requestConfig: RequestConfig
) {
    /**
     * 广告请求配置信息
     *
     * default 为 [parseRequestConfig] 解析时的缺省值
     *
     * @property appId 应用ID
     * @property requestMaxTimes 请求最大次数  default：999
     * @property requestCdTime 请求间隔  default：0
     * @property requestAutoTime 自动请求时间  default：0
     * @property requestAfterClose 关闭广告后请求 default：0
     * @property concurrentRequestCount 并发请求数 default：1
     * @property fillMaxCount 填单最大数 default：80
     * @property fillRecentCount 填单近期数 default：10
     * @property fillClickRate 填单点击率 default：30
     * @property fillRequestCdTime 填单请求间隔 default：10 → 5
     * @property admMaxCount adm 最大数 default：10
     * @property admRequestCdTime adm 请求间隔 default：300
     * @property noFillNoAdm 无填单无 adm  default：""
     * @property fillNoAdm 有填单无 adm  default：""
     * @property noFillAdm 无填单有 adm  default：""
     * @property requestParallel 请求并行 default：0
     */
    class RequestConfig(
        val appId: String? = null,
        val requestMaxTimes: Int? = null,
        val requestCdTime: Int? = null,
        val requestAutoTime: Int? = null,
        val requestAfterClose: Int? = null,
        val concurrentRequestCount: Int? = null,
        val fillMaxCount: Int? = null,
        val fillRecentCount: Int? = null,
        val fillClickRate: Int? = null,
        val fillRequestCdTime: Int? = null,
        val admMaxCount: Int? = null,
        val admRequestCdTime: Int? = null,
        val noFillNoAdm: String? = "",
        val fillNoAdm: String? = "",
        val noFillAdm: String? = "",
        val requestParallel: Int = 0
    ) {
        /**
         * Interleaves decrypted labels with all 16 fields in declaration order; null fields print
         * as "null".
         */
        override fun toString(): String {
            return StringFog.decrypt("") + appId + StringFog.decrypt("") + requestMaxTimes + StringFog.decrypt("") + requestCdTime + StringFog.decrypt("") + requestAutoTime + StringFog.decrypt("") + requestAfterClose + StringFog.decrypt("") + concurrentRequestCount + StringFog.decrypt("") + fillMaxCount + StringFog.decrypt("") + fillRecentCount + StringFog.decrypt("") + fillClickRate + StringFog.decrypt("") + fillRequestCdTime + StringFog.decrypt("") + admMaxCount + StringFog.decrypt("") + admRequestCdTime + StringFog.decrypt("") + noFillNoAdm + StringFog.decrypt("") + fillNoAdm + StringFog.decrypt("") + noFillAdm + StringFog.decrypt("") + requestParallel + StringFog.decrypt("")
        }

        /**
         * Compares all 16 fields with ==, so two nulls in the same field count as equal.
         */
        override fun equals(other: Any?): Boolean {
            if (this === other) return true
            if (other !is RequestConfig) return false

            if (appId != other.appId) return false
            if (requestMaxTimes != other.requestMaxTimes) return false
            if (requestCdTime != other.requestCdTime) return false
            if (requestAutoTime != other.requestAutoTime) return false
            if (requestAfterClose != other.requestAfterClose) return false
            if (concurrentRequestCount != other.concurrentRequestCount) return false
            if (fillMaxCount != other.fillMaxCount) return false
            if (fillRecentCount != other.fillRecentCount) return false
            if (fillClickRate != other.fillClickRate) return false
            if (fillRequestCdTime != other.fillRequestCdTime) return false
            if (admMaxCount != other.admMaxCount) return false
            if (admRequestCdTime != other.admRequestCdTime) return false
            if (noFillNoAdm != other.noFillNoAdm) return false
            if (fillNoAdm != other.fillNoAdm) return false
            if (noFillAdm != other.noFillAdm) return false
            if (requestParallel != other.requestParallel) return false

            return true
        }

        /**
         * Mixes the same 16 fields that equals checks with factor 31, so equal configs hash alike;
         * a null field adds 0 through Kotlin's nullable hashCode.
         */
        override fun hashCode(): Int {
            var result = appId.hashCode()
            result = 31 * result + requestMaxTimes.hashCode()
            result = 31 * result + requestCdTime.hashCode()
            result = 31 * result + requestAutoTime.hashCode()
            result = 31 * result + requestAfterClose.hashCode()
            result = 31 * result + concurrentRequestCount.hashCode()
            result = 31 * result + fillMaxCount.hashCode()
            result = 31 * result + fillRecentCount.hashCode()
            result = 31 * result + fillClickRate.hashCode()
            result = 31 * result + fillRequestCdTime.hashCode()
            result = 31 * result + admMaxCount.hashCode()
            result = 31 * result + admRequestCdTime.hashCode()
            result = 31 * result + noFillNoAdm.hashCode()
            result = 31 * result + fillNoAdm.hashCode()
            result = 31 * result + noFillAdm.hashCode()
            // requestParallel is a non-null Int, so its value is added directly rather than
            // hashed.
            result = 31 * result + requestParallel
            return result
        }

        companion object RequestConfigParser {
            @JvmStatic
            fun parseRequestConfig(json: JSONObject): RequestConfig {
                // optInt returns a primitive fallback, so a parsed config never has null numeric
                // fields; nulls only come from direct construction. For example, {} yields
                // requestMaxTimes 999, concurrentRequestCount 1 and admRequestCdTime 300.
                return RequestConfig(
                    appId = json.optString(StringFog.decrypt(""), ""),
                    requestMaxTimes = json.optInt(StringFog.decrypt(""), 999),
                    requestCdTime = json.optInt(StringFog.decrypt(""), 0),
                    requestAutoTime = json.optInt(StringFog.decrypt(""), 0),
                    requestAfterClose = json.optInt(StringFog.decrypt(""), 0),
                    concurrentRequestCount = json.optInt(StringFog.decrypt(""), 1),
                    fillMaxCount = json.optInt(StringFog.decrypt(""), 80),
                    fillRecentCount = json.optInt(StringFog.decrypt(""), 10),
                    fillClickRate = json.optInt(StringFog.decrypt(""), 30),
                    fillRequestCdTime = json.optInt(StringFog.decrypt(""), 5),
                    admMaxCount = json.optInt(StringFog.decrypt(""), 10),
                    admRequestCdTime = json.optInt(StringFog.decrypt(""), 300),
                    noFillNoAdm = json.optString(StringFog.decrypt(""), ""),
                    fillNoAdm = json.optString(StringFog.decrypt(""), ""),
                    noFillAdm = json.optString(StringFog.decrypt(""), ""),
                    requestParallel = json.optInt(StringFog.decrypt(""), 0)
                )
            }
        }

    }

    /**
     * Prints itemList through List's toString and requestConfig through its own toString, then
     * closes with '}'.
     */
    override fun toString(): String {
        return StringFog.decrypt("") + appKey + StringFog.decrypt("") +
                adUnitId + StringFog.decrypt("") +
                sessionId + StringFog.decrypt("") +
                networkName + StringFog.decrypt("") +
                adSource + StringFog.decrypt("") +
                priority + StringFog.decrypt("") +
                extraInfo + StringFog.decrypt("") +
                region + StringFog.decrypt("") +
                bidToken + StringFog.decrypt("") +
                placementKey + StringFog.decrypt("") +
                adType + StringFog.decrypt("") +
                itemList + StringFog.decrypt("") +
                requestConfig + '}'.toString()
    }





    companion object ConfigParser {
        // Each array entry becomes a key-sorted map of its child objects as JSON text
        @JvmStatic
        private fun parseMapList(array: JSONArray?): List<Any> {
            val list = mutableListOf<Any>()
            // A null array gives length 0, so the result is an empty list.
            val length = array?.length() ?: 0
            for (i in 0 until length) {
                val map = TreeMap<String, String>()
                // A non-object entry gives null here, but an empty map is still added, so the list
                // length always equals the array length.
                val item = array?.optJSONObject(i)
                item?.keys()?.let {
                    while (it.hasNext()) {
                        val key = it.next()
                        // getJSONObject throws JSONException when a child value is not an object,
                        // so every child must be one. For example, {"b":{"x":1},"a":{}} becomes
                        // {a={}, b={"x":1}}.
                        map[key] = item.getJSONObject(key).toString()
                    }
                }
                list.add(map)
            }
            return list
        }
        @JvmStatic
        fun parse(json: JSONObject): AdUnitConfig {
            // When this nested object is absent, adSource and networkName both become empty. When
            // it is present, optString already returns an empty string for a missing key.
            val sourceJson = json.optJSONObject(StringFog.decrypt(""))
            // The request-config object is required: optJSONObject returns null when it is
            // missing, and the !! then throws NullPointerException.
            return AdUnitConfig(
                appKey = json.optString(StringFog.decrypt(""), ""),
                adUnitId = json.optString(StringFog.decrypt(""), ""),
                sessionId = json.optString(StringFog.decrypt(""), ""),
                adSource = sourceJson?.optString(StringFog.decrypt("")) ?: "",
                networkName = sourceJson?.optString(StringFog.decrypt("")) ?: "",
                priority = json.optInt(StringFog.decrypt(""), -1),
                extraInfo = json.optString(StringFog.decrypt(""), ""),
                region = json.optString(StringFog.decrypt(""), ""),
                bidToken = json.optString(StringFog.decrypt(""), ""),
                placementKey = json.optString(StringFog.decrypt(""), ""),
                adType = json.optString(StringFog.decrypt(""), ""),
                itemList = parseMapList(json.optJSONArray(StringFog.decrypt(""))),
                requestConfig = RequestConfig.parseRequestConfig(json.optJSONObject(StringFog.decrypt(""))!!)
            )
        }
    }

}

/**
 * Holds one parsed response entry for an ad unit. Bid info and extras are attached after
 * construction through the setters.
 */
class AdResponse(
    private val adUnitId: String,
    private val adUnitName: String,
    private val adProviderCode: String,
    dataJSONObject: JSONObject
) : ExtrasProvider, AdData {

    /**
     * optString, optDouble and optBoolean supply fallbacks, so content, price and enabled start as
     * "", 0.0 and false, never null.
     */
    private var content: String? = dataJSONObject.optString(StringFog.decrypt(""), "")
    private var extrasBundle: Bundle? = JsonBundleConverter.toBundle(dataJSONObject)
    private var price: Double? = dataJSONObject.optDouble(StringFog.decrypt(""), 0.0)
    private var enabled: Boolean? = dataJSONObject.optBoolean(StringFog.decrypt(""), false)
    /**
     * Both stay null until setBidInfo and setExtras are called.
     */
    private var bidInfo: BidInfo? = null
    private var extras: Map<String, Any?>? = null

    fun getResolvedContent(): String {
        // The copy into the bundle runs before any branch, so it happens on every call, including
        // the early return below. Nothing is copied when either the extras or the bundle is
        // missing.
        val analyticsValue = extras?.get(StringFog.decrypt(""))?.toString()
        if (analyticsValue != null && extrasBundle != null) {
            extrasBundle?.putString(StringFog.decrypt(""), analyticsValue)
        }
        // A replacement id is looked up only for the one matching provider code and non-empty
        // content; in every other case the content is returned unchanged.
        if (adProviderCode == StringFog.decrypt("") && !content.isNullOrEmpty()) {
            SdkInitializer.logInfo("[$adUnitId${StringFog.decrypt("")}")
            val idResult = content?.let {
                FillStateIdSwitch.instance.getIdOrDefault(adUnitId, it)
            }
            // A non-empty id wins over content; the two log lines differ only in whether the id
            // equals the original content.
            if (!idResult.isNullOrEmpty()) {
                if (TextUtils.equals(content, idResult)) {
                    SdkInitializer.logInfo("[$adUnitId${StringFog.decrypt("")}$content")

                } else {
                    SdkInitializer.logInfo("[$adUnitId${StringFog.decrypt("")}${idResult}")

                }
                return idResult
            }
        }
        return content ?: ""
    }


    fun getPriceText(): String {
        // The Double's decimal string feeds BigDecimal, so 0.1 is read as exactly 0.1 rather than
        // its binary value. divide with no scale needs an exact quotient and throws
        // ArithmeticException otherwise.
        val result = BigDecimal(getPrice().toString()).divide(BigDecimal(StringFog.decrypt(""))).toString()
        // A quotient equal to this constant string is reported as empty text.
        return if (result == StringFog.decrypt("")) {
            ""
        } else {
            result
        }
    }

    fun getPrice(): Double = price ?: 0.0

    override fun isEnabled(): Boolean = enabled ?: false

    /**
     * bidInfo!! throws NullPointerException unless setBidInfo ran first; the floor is multiplied
     * by 1000.
     */
    fun getDurationMillis(): Double = bidInfo!!.getFloor() * 1000

    /**
     * With no bundle, a fresh empty Bundle is returned on each call, so values put into it are not
     * kept.
     */
    override fun getExtras(): Bundle = extrasBundle ?: Bundle()

    /**
     * Returns null until setBidInfo has been called.
     */
    fun getSourceId(): String? = bidInfo?.getFloorText()

    override fun getAdUnitName(): String = adUnitName

    override fun getAdUnitId(): String = adUnitId

    fun setBidInfo(bidInfo: BidInfo) {
        this.bidInfo = bidInfo
    }

    /**
     * Read only by getResolvedContent, which tolerates null.
     */
    fun setExtras(extras: Map<String, Any?>?) {
        this.extras = extras
    }

}
