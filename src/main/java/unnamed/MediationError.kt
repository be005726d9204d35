package unnamed

import com.bytedance.sdk.openadsdk.core.cache.StringFog

class MediationError : ErrorCode {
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
        private val ERROR_NETWORK = MediationError(-10001, StringFog.decrypt(""))
        private val ERROR_TIMEOUT = MediationError(-10002, StringFog.decrypt(""))
        private val ERROR_PARSE = MediationError(-10003, StringFog.decrypt(""))
        private val ERROR_NO_FILL = MediationError(-10004, StringFog.decrypt(""))
        private val ERROR_INTERNAL = MediationError(-10005, StringFog.decrypt(""))
        private val ERROR_NOT_INIT = MediationError(-10006, StringFog.decrypt(""))
        private val ERROR_INVALID_ARG = MediationError(-10007, StringFog.decrypt(""))
        private val ERROR_CACHE_MISS = MediationError(-10013, StringFog.decrypt(""))
        private val ERROR_CACHE_EXPIRED = MediationError(-10013, StringFog.decrypt(""))
        private val ERROR_LOAD_LIMIT = MediationError(-10008, StringFog.decrypt(""))
        private val ERROR_SHOW_LIMIT = MediationError(-10009, StringFog.decrypt(""))
        private val ERROR_SHOW_FAILED = MediationError(-10010, StringFog.decrypt(""))
        private val ERROR_REWARD_FAILED = MediationError(-10011, StringFog.decrypt(""))
        private val ERROR_DEVICE = MediationError(-10012, StringFog.decrypt(""))
        private val ERROR_DEVICE_ALT = MediationError(-10012, StringFog.decrypt(""))
        private val ERROR_CONTEXT_NULL = MediationError(-10015, StringFog.decrypt(""))

        fun getErrorContextNull(): MediationError = ERROR_CONTEXT_NULL

        fun getErrorRewardFailed(): MediationError = ERROR_REWARD_FAILED

        fun getErrorParse(): MediationError = ERROR_PARSE

        fun getErrorInternal(): MediationError = ERROR_INTERNAL

        fun getErrorTimeout(): MediationError = ERROR_TIMEOUT

        fun getErrorCacheMiss(): MediationError = ERROR_CACHE_MISS

        fun getErrorNetwork(): MediationError = ERROR_NETWORK

        fun getErrorCacheExpired(): MediationError = ERROR_CACHE_EXPIRED

        fun getErrorLoadLimit(): MediationError = ERROR_LOAD_LIMIT

        fun getErrorDevice(): MediationError = ERROR_DEVICE

        fun getErrorNotInit(): MediationError = ERROR_NOT_INIT

        fun getErrorNoFill(): MediationError = ERROR_NO_FILL

        fun getErrorInvalidArg(): MediationError = ERROR_INVALID_ARG

        fun getErrorDeviceAlt(): MediationError = ERROR_DEVICE_ALT

        fun getErrorShowLimit(): MediationError = ERROR_SHOW_LIMIT

        fun getErrorShowFailed(): MediationError = ERROR_SHOW_FAILED

        // Names the adapters use for the nearest errors above.
        fun getErrorUnknown(): MediationError = ERROR_INTERNAL

        fun getErrorNoAd(): MediationError = ERROR_NO_FILL

        val error_cache_expires: MediationError get() = ERROR_CACHE_EXPIRED
    }
}

// The getter names callers use for the error's code and message.
internal fun AdInfoProvider.getPriority(): Int = priority
internal fun AdInfoProvider.getNetworkName(): String = networkName
