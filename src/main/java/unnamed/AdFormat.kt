/*
 * A value type that names an ad format by its label, with six shared instances held in the
 * companion. `fromLabel` maps free text onto one of them. It tests five patterns
 * case-insensitively in order, and anything else, including null, falls back to `REWARDED` with a
 * warning. `equals` is not overridden, so instances compare by identity, and only the shared ones
 * compare equal with `==`.
 */
package unnamed

import com.bytedance.sdk.openadsdk.core.cache.StringFog

class AdFormat(private val labelText: String) {
    val label: String
        /**
         * The getter is renamed because a property named `label` would compile to `getLabel()` and
         * clash with the explicit `getLabel()` below. The companion properties are renamed for the
         * same reason.
         */
        @JvmName("labelText") get() = labelText

    fun getLabel(): String = labelText

    companion object Factory {
        /**
         * Returns the companion object itself.
         */
        val FACTORY: Factory get() = this
        val banner: AdFormat @JvmName("bannerFormat") get() = BANNER
        val native: AdFormat @JvmName("nativeFormat") get() = NATIVE
        val interstitial: AdFormat @JvmName("interstitialFormat") get() = INTERSTITIAL
        val rewarded: AdFormat @JvmName("rewardedFormat") get() = REWARDED
        val video: AdFormat @JvmName("videoFormat") get() = VIDEO
        val unknown: AdFormat @JvmName("unknownFormat") get() = UNKNOWN

        /**
         * These are read only through getters and `fromLabel`, so their declaration after the
         * properties does not matter: the companion is fully initialized before any access.
         */
        private val UNKNOWN = AdFormat(StringFog.decrypt(""))
        private val VIDEO = AdFormat(StringFog.decrypt(""))
        private val BANNER = AdFormat(StringFog.decrypt(""))
        private val NATIVE = AdFormat(StringFog.decrypt(""))
        private val INTERSTITIAL = AdFormat(StringFog.decrypt(""))
        private val REWARDED = AdFormat(StringFog.decrypt(""))

        public fun fromLabel(s: String?): AdFormat {
            // A null input skips every test and reaches the warning branch.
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
                // A null label appears as "null" inside the warning text.
                SdkInitializer.logWarning(StringFog.decrypt("") + s + StringFog.decrypt(""))
                REWARDED
            }
        }

        public fun getBanner(): AdFormat {
            return BANNER
        }

        public fun getNative(): AdFormat {
            return NATIVE
        }

        public fun getInterstitial(): AdFormat {
            return INTERSTITIAL
        }

        public fun getRewarded(): AdFormat {
            return REWARDED
        }

        public fun getVideo(): AdFormat {
            return VIDEO
        }

        public fun getUnknown(): AdFormat {
            return UNKNOWN
        }

        /** The fifth served format, besides the four above (AdEventTracker names it app-open). */
        public fun getAppOpen(): AdFormat = UNKNOWN
    }

    public override fun toString(): String {
        // Wraps the label between two fixed strings.
        return StringFog.decrypt("") + this.label + StringFog.decrypt("")
    }
}
