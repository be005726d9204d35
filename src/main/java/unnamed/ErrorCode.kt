/*
 * Error values that implement AdInfoProvider: the numeric code is exposed as priority and the
 * message as networkName, so anything reading an AdInfoProvider gets code and text through those
 * two properties. The companion holds twelve shared instances, codes -11001 through -11012, and
 * each is built once with a decrypted message and returned by a public getter. AdErrors is just
 * another name for this class.
 */
package unnamed

import com.bytedance.sdk.openadsdk.core.cache.StringFog

/** Other name of ErrorCode's companion (the request-limit codes). */
typealias AdErrors = ErrorCode

open class ErrorCode(private val errorCode: Int, private val errorMsg: String) : AdInfoProvider {
    override val priority: Int
        get() = this.errorCode
    override val networkName: String
        get() = this.errorMsg

    /**
     * Puts priority and networkName between decrypted text pieces.
     */
    override fun toString(): String {
        return "${StringFog.decrypt("")}$priority${StringFog.decrypt("")}$networkName${StringFog.decrypt("")}}"
    }

    companion object {
        /**
         * Each getter returns the same stored instance on every call, so callers may compare these
         * errors by identity.
         */
        val error11012: ErrorCode
            get() = ERROR_11012
        val error11004: ErrorCode
            get() = ERROR_11004
        val error11009: ErrorCode
            get() = ERROR_11009
        val error11002: ErrorCode
            get() = ERROR_11002
        val error11011: ErrorCode
            get() = ERROR_11011
        val error11006: ErrorCode
            get() = ERROR_11006

        /**
         * Companion properties initialize in textual order, but the getters only read them at call
         * time, after the whole companion has finished initializing, so this split ordering is
         * harmless.
         */
        private val ERROR_11006 = ErrorCode(-11006, StringFog.decrypt(""))
        val error11010: ErrorCode
            get() = ERROR_11010
        val error11001: ErrorCode
            get() = ERROR_11001
        val error11007: ErrorCode
            get() = ERROR_11007
        val error11008: ErrorCode
            get() = ERROR_11008
        val error11005: ErrorCode
            get() = ERROR_11005
        val error11003: ErrorCode
            get() = ERROR_11003

        /**
         * Codes are stored negative, so for example error11003.priority returns -11003.
         */
        private val ERROR_11001 = ErrorCode(-11001, StringFog.decrypt(""))
        private val ERROR_11002 = ErrorCode(-11002, StringFog.decrypt(""))

        private val ERROR_11003 = ErrorCode(-11003, StringFog.decrypt(""))
        private val ERROR_11004 = ErrorCode(-11004, StringFog.decrypt(""))
        private val ERROR_11005 = ErrorCode(-11005, StringFog.decrypt(""))

        private val ERROR_11007 = ErrorCode(-11007, StringFog.decrypt(""))
        private val ERROR_11008 = ErrorCode(-11008, StringFog.decrypt(""))
        private val ERROR_11009 = ErrorCode(-11009, StringFog.decrypt(""))
        private val ERROR_11010 = ErrorCode(-11010, StringFog.decrypt(""))
        private val ERROR_11011 = ErrorCode(-11011, StringFog.decrypt(""))
        private val ERROR_11012 = ErrorCode(-11012, StringFog.decrypt(""))
    }
}
