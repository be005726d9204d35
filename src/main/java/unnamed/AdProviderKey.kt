/*
 * Identifies an ad source by its provider code and type, with value equality over both fields so
 * keys can be matched in hash-based collections and serialized.
 */
package unnamed

import com.bytedance.sdk.openadsdk.core.cache.StringFog
import java.io.Serializable

class AdProviderKey(private val adProviderCode: String, private val providerType: String) : Serializable {
    override fun equals(other: Any?): Boolean {
        if (this === other) {
            return true
        }
        if (other !is AdProviderKey) {
            return false
        }

        if (adProviderCode != other.adProviderCode) {
            return false
        }
        if (providerType != other.providerType) {
            return false
        }

        return true
    }

    fun getProviderType(): String = providerType

    /**
     * Combines both fields as 31 times the code's hash plus the type's hash; for hashes 1 and 2
     * the result is 33, and equal keys always hash alike.
     */
    override fun hashCode(): Int = 31 * adProviderCode.hashCode() + providerType.hashCode()

    override fun toString(): String {
        return StringFog.decrypt("") + adProviderCode + StringFog.decrypt("") + providerType + ")"
    }

    companion object
}
