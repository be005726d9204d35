/*
 * Collects client and device values from the ClientInfo singleton and JsonConfigLoader once, at
 * construction, and renders them with the constructor arguments as one string in toString. Because
 * every value is read in init, later changes in ClientInfo never reach an existing instance.
 * setOverrides fills the only two mutable fields and must run before toString for them to appear;
 * otherwise they print as "null". customParams and auctionData are appended only when non-empty.
 */
package unnamed

import com.bytedance.sdk.openadsdk.core.cache.StringFog

typealias AdRequestData = AdRequestPayload

/**
 * appId is nullable and is concatenated directly, so a null appId prints as the text "null".
 */
class AdRequestPayload(private val appId: String?, val adUnitId: String, private val adType: String) {
    private val sdkVersion: String
    private val osName: String
    private val deviceInfo: Any
    private val networkInfo: Any
    private val locale: String
    private val timestamp: String
    private var sessionId: String? = null
    private var userId: String? = null
    private val extras: String?
    private val sdkVersionCode: String
    private val customParams: String
    private val auctionData: String

    init {
        // Field names do not match their sources here: sdkVersion holds packageName, osName holds
        // channel, and so on, so check the ClientInfo getter rather than the field name.
        sdkVersion = ClientInfo.getInstance().packageName
        osName = ClientInfo.getInstance().channel
        deviceInfo = ClientInfo.getInstance().packageVersionCode
        networkInfo = ClientInfo.getInstance().timeSlot
        // The locale field holds the value returned by getImei for the SDK context.
        locale = ClientInfo.getInstance().getImei(SdkInitializer.getContext())
        timestamp = ClientInfo.getInstance().countryCode
        extras = ClientInfo.getInstance().advertiserId
        // The id is converted with toString, so a null result would be stored as the text "null".
        sdkVersionCode = JsonConfigLoader.getId(SdkInitializer.getContext()).toString()
        customParams = ClientInfo.getInstance().userId
        auctionData = ClientInfo.getInstance().userName
    }

    fun setOverrides(overrides: HashMap<String, String>) {
        // A key missing from the map sets the field back to null, overwriting any earlier value.
        sessionId = overrides[StringFog.decrypt("")]
        userId = overrides[StringFog.decrypt("")]
    }

    override fun toString(): String {
        // A quote follows extras, and each optional part adds its own closing quote before the
        // final brace.
        return StringFog.decrypt("") + this.appId +
                StringFog.decrypt("") + this.sdkVersionCode +
                StringFog.decrypt("") + this.adUnitId +
                StringFog.decrypt("") + this.adType +
                StringFog.decrypt("") + this.sdkVersion +
                StringFog.decrypt("") + this.osName +
                StringFog.decrypt("") + this.deviceInfo +
                StringFog.decrypt("") + this.networkInfo +
                StringFog.decrypt("") + this.locale +
                StringFog.decrypt("") + this.timestamp +
                StringFog.decrypt("") + this.sessionId +
                StringFog.decrypt("") + this.userId +
                StringFog.decrypt("") + this.extras + '"' +
                (if (customParams.isNotEmpty()) StringFog.decrypt("") + customParams + "\"" else "") +
                (if (auctionData.isNotEmpty()) StringFog.decrypt("") + auctionData + "\"" else "") +
                '}'
    }
}
