package unnamed

import android.os.Bundle
import android.text.TextUtils
import com.bytedance.sdk.openadsdk.core.cache.StringFog
import java.math.BigDecimal
import org.json.JSONObject

class AdResponse(
    private val adUnitId: String,
    private val adUnitName: String,
    private val adProviderCode: String,
    dataJSONObject: JSONObject
) : ExtrasProvider, AdData {

    private var content: String? = dataJSONObject.optString(StringFog.decrypt(""), "")
    private var extrasBundle: Bundle? = JsonBundleConverter.toBundle(dataJSONObject)
    private var price: Double? = dataJSONObject.optDouble(StringFog.decrypt(""), 0.0)
    private var enabled: Boolean? = dataJSONObject.optBoolean(StringFog.decrypt(""), false)
    private var bidInfo: BidInfo? = null
    private var extras: Map<String, Any?>? = null

    fun getResolvedContent(): String {
        val analyticsValue = extras?.get(StringFog.decrypt(""))?.toString()
        if (analyticsValue != null && extrasBundle != null) {
            extrasBundle?.putString(StringFog.decrypt(""), analyticsValue)
        }
        if (adProviderCode == StringFog.decrypt("") && !content.isNullOrEmpty()) {
            SdkInitializer.logInfo("[$adUnitId${StringFog.decrypt("")}")
            val idResult = content?.let {
                DeviceIdManager.getInstance().getIdOrDefault(adUnitId, it)
            }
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
        val result = BigDecimal(getPrice().toString()).divide(BigDecimal(StringFog.decrypt(""))).toString()
        return if (result == StringFog.decrypt("")) {
            ""
        } else {
            result
        }
    }

    fun getPrice(): Double = price ?: 0.0

    override fun isEnabled(): Boolean = enabled ?: false

    fun getDurationMillis(): Double = bidInfo!!.getFloor() * 1000

    override fun getExtras(): Bundle = extrasBundle ?: Bundle()

    fun getSourceId(): String? = bidInfo?.getFloorText()

    override fun getAdUnitName(): String = adUnitName

    override fun getAdUnitId(): String = adUnitId

    fun setBidInfo(bidInfo: BidInfo) {
        this.bidInfo = bidInfo
    }

    fun setExtras(extras: Map<String, Any?>?) {
        this.extras = extras
    }

}
