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

        fun getMappedValue(key: String): String {
            return valueMap[key] ?: ""
        }

        // A组
        val groupA = listOf(
            StringFog.decrypt(""), StringFog.decrypt(""), StringFog.decrypt(""), StringFog.decrypt(""), StringFog.decrypt("")
        )
        // B组
        val groupB = listOf(
            StringFog.decrypt(""), StringFog.decrypt(""), StringFog.decrypt(""), StringFog.decrypt("")
        )
        // C组
        val groupC = listOf(
            StringFog.decrypt("")
        )
        // D组
        val groupD = listOf(
            StringFog.decrypt("")
        )
        // E组
        val groupE = listOf(
            ""
        )
        // F组
        val groupF = listOf(
            StringFog.decrypt("")
        )
        // G组
        val groupG = listOf(
            StringFog.decrypt("")
        )
        // H组
        val groupH = listOf(
            "")
        // I组
        val groupI = listOf(
            StringFog.decrypt(""), StringFog.decrypt(""), StringFog.decrypt(""), StringFog.decrypt(""), StringFog.decrypt("")
        )
        // J组
        val groupJ = listOf(
            StringFog.decrypt("")
        )

        fun isKnownPair(formatType: String, ad1: String): Boolean {
            val factory = AdFormat.FACTORY
            return (formatType == factory.unknown.label && groupG.contains(ad1) ||
            formatType == factory.native.label && groupB.contains(ad1) ||
            formatType == factory.video.label && groupI.contains(ad1) ||
            formatType == factory.banner.label && groupA.contains(ad1) ||
            formatType == factory.interstitial.label && groupD.contains(ad1))
        }

        fun isKnownTriple(formatType: String, ad1: String, ad2: String): Boolean {
            if (ad2 != StringFog.decrypt("")) return true
            val factory = AdFormat.FACTORY
            return (formatType == factory.unknown.label && groupH.contains(ad1+ad2) ||
                    formatType == factory.native.label && groupF.contains(ad1+ad2) ||
                    formatType == factory.video.label && groupC.contains(ad1+ad2) ||
                    formatType == factory.banner.label && groupJ.contains(ad1+ad2) ||
                    formatType == factory.interstitial.label && groupE.contains(ad1+ad2))
        }
    }
}
