package unnamed

import com.bytedance.sdk.openadsdk.core.cache.StringFog

class AdError3 : ErrorCode {
    var thirdSdkErrorCode: Int? = null
        private set
    var thirdSdkErrorMsg: String? = null
        private set

    internal constructor(errorCode: Int, msg: String) : super(errorCode, msg)

    internal constructor(
        errorCode: Int,
        msg: String,
        thirdSdkErrorCode: Int,
        thirdSdkErrorMsg: String,
    ) : this(errorCode, msg) {
        this.thirdSdkErrorCode = thirdSdkErrorCode
        this.thirdSdkErrorMsg = thirdSdkErrorMsg
    }

    override fun toString(): String =
        StringFog.decrypt("") +
            getPriority() +
            StringFog.decrypt("") +
            getNetworkName() +
            StringFog.decrypt("") +
            thirdSdkErrorCode +
            StringFog.decrypt("") +
            thirdSdkErrorMsg +
            StringFog.decrypt("") +
            "}"

    companion object {
        private val ERROR_NETWORK = AdError3(-10001, StringFog.decrypt(""))
        private val ERROR_TIMEOUT = AdError3(-10002, StringFog.decrypt(""))
        private val ERROR_PARSE = AdError3(-10003, StringFog.decrypt(""))
        private val ERROR_NO_FILL = AdError3(-10004, StringFog.decrypt(""))
        private val ERROR_INTERNAL = AdError3(-10005, StringFog.decrypt(""))
        private val ERROR_NOT_INIT = AdError3(-10006, StringFog.decrypt(""))
        private val ERROR_INVALID_ARG = AdError3(-10007, StringFog.decrypt(""))
        private val ERROR_CACHE_MISS = AdError3(-10013, StringFog.decrypt(""))
        private val ERROR_CACHE_EXPIRED = AdError3(-10013, StringFog.decrypt(""))
        private val ERROR_LOAD_LIMIT = AdError3(-10008, StringFog.decrypt(""))
        private val ERROR_SHOW_LIMIT = AdError3(-10009, StringFog.decrypt(""))
        private val ERROR_SHOW_FAILED = AdError3(-10010, StringFog.decrypt(""))
        private val ERROR_REWARD_FAILED = AdError3(-10011, StringFog.decrypt(""))
        private val ERROR_DEVICE = AdError3(-10012, StringFog.decrypt(""))
        private val ERROR_DEVICE_ALT = AdError3(-10012, StringFog.decrypt(""))
        private val ERROR_CONTEXT_NULL = AdError3(-10015, StringFog.decrypt(""))

        fun getErrorContextNull(): AdError3 = ERROR_CONTEXT_NULL

        fun getErrorRewardFailed(): AdError3 = ERROR_REWARD_FAILED

        fun getErrorParse(): AdError3 = ERROR_PARSE

        fun getErrorInternal(): AdError3 = ERROR_INTERNAL

        fun getErrorTimeout(): AdError3 = ERROR_TIMEOUT

        fun getErrorCacheMiss(): AdError3 = ERROR_CACHE_MISS

        fun getErrorNetwork(): AdError3 = ERROR_NETWORK

        fun getErrorCacheExpired(): AdError3 = ERROR_CACHE_EXPIRED

        fun getErrorLoadLimit(): AdError3 = ERROR_LOAD_LIMIT

        fun getErrorDevice(): AdError3 = ERROR_DEVICE

        fun getErrorNotInit(): AdError3 = ERROR_NOT_INIT

        fun getErrorNoFill(): AdError3 = ERROR_NO_FILL

        fun getErrorInvalidArg(): AdError3 = ERROR_INVALID_ARG

        fun getErrorDeviceAlt(): AdError3 = ERROR_DEVICE_ALT

        fun getErrorShowLimit(): AdError3 = ERROR_SHOW_LIMIT

        fun getErrorShowFailed(): AdError3 = ERROR_SHOW_FAILED

        // Names the adapters use for the nearest errors above.
        fun getErrorUnknown(): AdError3 = ERROR_INTERNAL

        fun getErrorNoAd(): AdError3 = ERROR_NO_FILL

        val error_cache_expires: AdError3 get() = ERROR_CACHE_EXPIRED
    }
}

// The getter names callers use for the error's code and message.
internal fun AdInfoProvider.getPriority(): Int = priority
internal fun AdInfoProvider.getNetworkName(): String = networkName
