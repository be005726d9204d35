package unnamed

import com.bytedance.sdk.openadsdk.core.cache.StringFog

typealias AdFormat = AdFormat2

class AdFormat2(private val labelText: String) {
    val label: String
        @JvmName("labelText") get() = labelText

    fun getLabel(): String = labelText

    companion object Factory {
        val FACTORY: Factory get() = this
        val banner: AdFormat2 @JvmName("bannerFormat") get() = BANNER
        val native: AdFormat2 @JvmName("nativeFormat") get() = NATIVE
        val interstitial: AdFormat2 @JvmName("interstitialFormat") get() = INTERSTITIAL
        val rewarded: AdFormat2 @JvmName("rewardedFormat") get() = REWARDED
        val video: AdFormat2 @JvmName("videoFormat") get() = VIDEO
        val unknown: AdFormat2 @JvmName("unknownFormat") get() = UNKNOWN

        private val UNKNOWN = AdFormat2(StringFog.decrypt(""))
        private val VIDEO = AdFormat2(StringFog.decrypt(""))
        private val BANNER = AdFormat2(StringFog.decrypt(""))
        private val NATIVE = AdFormat2(StringFog.decrypt(""))
        private val INTERSTITIAL = AdFormat2(StringFog.decrypt(""))
        private val REWARDED = AdFormat2(StringFog.decrypt(""))

        public fun fromLabel(s: String?): AdFormat2 {
            return if (s != null && s.contains(StringFog.decrypt(""), ignoreCase = true)) {
                UNKNOWN
            }
            else if (s != null && s.contains(StringFog.decrypt(""), ignoreCase = true)) {
                VIDEO
            }
            else if (s != null && s.contains(StringFog.decrypt(""), ignoreCase = true)) {
                BANNER
            }
            else if (s != null && s.contains(StringFog.decrypt(""), ignoreCase = true)) {
                NATIVE
            }
            else if (s != null && s.contains(StringFog.decrypt(""), ignoreCase = true)) {
                INTERSTITIAL
            }
            else {
                SdkInitializer.logWarning(StringFog.decrypt("") + s + StringFog.decrypt(""))
                REWARDED
            }
        }

        public fun getBanner(): AdFormat2 {
            return BANNER
        }

        public fun getNative(): AdFormat2 {
            return NATIVE
        }

        public fun getInterstitial(): AdFormat2 {
            return INTERSTITIAL
        }

        public fun getRewarded(): AdFormat2 {
            return REWARDED
        }

        public fun getVideo(): AdFormat2 {
            return VIDEO
        }

        public fun getUnknown(): AdFormat2 {
            return UNKNOWN
        }

        /** The fifth served format, besides the four above (AdEventTracker names it app-open). */
        public fun getAppOpen(): AdFormat2 = UNKNOWN
    }

    public override fun toString(): String {
        return StringFog.decrypt("") + this.label + StringFog.decrypt("")
    }
}
