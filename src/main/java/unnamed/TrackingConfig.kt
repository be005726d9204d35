/*
 * Holds a process-wide string map plus fixed lists, for each ad format, of network codes and of
 * combined code-and-type strings, and answers whether a given format, code and type are
 * recognised. Every caller shares the companion's state, and the lists are built once, when the
 * companion is first loaded.
 */
package unnamed

import com.bytedance.sdk.openadsdk.core.cache.StringFog

class TrackingConfig {
    companion object Companion {
        // 映射表实例
        private val valueMap = mutableMapOf<String, String>()

        // 存储和获取方法
        fun putMappedValue(key: String, value: String) {
            valueMap[key] = value
        }

        /**
         * A missing key returns an empty string, so an absent key and one stored with an empty
         * value look the same.
         */
        fun getMappedValue(key: String): String {
            return valueMap[key] ?: ""
        }

        /**
         * Each list is checked only for the format whose label matches, in isKnownPair or
         * isKnownTriple.
         */
        val bannerNetworkCodes = listOf(
            StringFog.decrypt(""), StringFog.decrypt(""), StringFog.decrypt(""), StringFog.decrypt(""), StringFog.decrypt("")
        )
        val nativeNetworkCodes = listOf(
            StringFog.decrypt(""), StringFog.decrypt(""), StringFog.decrypt(""), StringFog.decrypt("")
        )
        val videoNetworkCodeTypes = listOf(
            StringFog.decrypt("")
        )
        val interstitialNetworkCodes = listOf(
            StringFog.decrypt("")
        )
        val interstitialNetworkCodeTypes = listOf(
            ""
        )
        val nativeNetworkCodeTypes = listOf(
            StringFog.decrypt("")
        )
        val unknownNetworkCodes = listOf(
            StringFog.decrypt("")
        )
        val unknownNetworkCodeTypes = listOf(
            "")
        val videoNetworkCodes = listOf(
            StringFog.decrypt(""), StringFog.decrypt(""), StringFog.decrypt(""), StringFog.decrypt(""), StringFog.decrypt("")
        )
        val bannerNetworkCodeTypes = listOf(
            StringFog.decrypt("")
        )

        /**
         * && binds tighter than ||, so each line is one format test; a label matching none of the
         * five formats gives false.
         */
        fun isKnownPair(formatType: String, networkCode: String): Boolean {
            val factory = AdFormat.FACTORY
            return (formatType == factory.unknown.label && unknownNetworkCodes.contains(networkCode) ||
            formatType == factory.native.label && nativeNetworkCodes.contains(networkCode) ||
            formatType == factory.video.label && videoNetworkCodes.contains(networkCode) ||
            formatType == factory.banner.label && bannerNetworkCodes.contains(networkCode) ||
            formatType == factory.interstitial.label && interstitialNetworkCodes.contains(networkCode))
        }

        fun isKnownTriple(formatType: String, networkCode: String, networkType: String): Boolean {
            // Any networkType other than this one value is accepted without a lookup.
            if (networkType != StringFog.decrypt("")) return true
            val factory = AdFormat.FACTORY
            // The lists hold code and type joined with no separator; for example, code "a" with
            // type "b" is looked up as "ab".
            return (formatType == factory.unknown.label && unknownNetworkCodeTypes.contains(networkCode+networkType) ||
                    formatType == factory.native.label && nativeNetworkCodeTypes.contains(networkCode+networkType) ||
                    formatType == factory.video.label && videoNetworkCodeTypes.contains(networkCode+networkType) ||
                    formatType == factory.banner.label && bannerNetworkCodeTypes.contains(networkCode+networkType) ||
                    formatType == factory.interstitial.label && interstitialNetworkCodeTypes.contains(networkCode+networkType))
        }
    }
}
