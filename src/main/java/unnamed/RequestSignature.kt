/*
 * Builds a digest over request data and a caller-supplied timestamp, plus a string form joining
 * request data, SDK key and request id. The request id defaults to a fresh random UUID per
 * instance, so two instances with equal data and key give different toString output unless an id
 * is passed in.
 */
package unnamed

import com.bytedance.sdk.openadsdk.core.cache.StringFog

import java.util.UUID

import kotlin.text.Charsets

class RequestSignature(
    private val requestData: String,
    private val sdkKey: String,
    private val reqId: String = UUID.randomUUID().toString()
) {
    fun computeSignature(timestamp: Long): String {
        // Only requestData and the timestamp enter the seed, joined by decoded separators; sdkKey
        // and reqId do not affect the signature, so the same data and timestamp always give the
        // same input to the digest.
        val seed = "${StringFog.decrypt("")}$requestData${StringFog.decrypt("")}$timestamp${StringFog.decrypt("")}"
        // UTF-8 is fixed so the bytes fed to the digest do not depend on the device's default
        // charset.
        val signatureBytes = seed.toByteArray(Charsets.UTF_8)
        return DigestUtil.digest(signatureBytes)
    }

    override fun toString(): String {
        // Unlike computeSignature, this string includes sdkKey and reqId, with decoded separators
        // between the fields.
        return "${StringFog.decrypt("")}$requestData${StringFog.decrypt("")}$sdkKey${StringFog.decrypt("")}$reqId${StringFog.decrypt("")}"
    }
}
