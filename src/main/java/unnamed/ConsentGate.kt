/*
 * Decides whether the SDK may proceed. With no network it still passes; otherwise it fails when a
 * config key is missing or the profile is opted out. On a pass it records the time since the last
 * launch through AdManager, then returns the decision.
 */
package unnamed

import android.content.Context

import okhttp3.internal.connection.StringFog

class ConsentGate private constructor() : ConsentCheck {

    companion object {
        private val tag = StringFog.decrypt("")

        /**
         * Lazy singleton; the private constructor leaves this as the only way to get an instance.
         */
        val instance: Lazy<ConsentGate> = lazy { ConsentGate() }
    }

    override fun checkConsent(context: Context): Boolean {
        // 无网络时只记录日志，仍视为通过
        var isReady = true
        if (!NetworkInfoHelper.isNetworkConnected(context)) {
            SdkLog.debug(tag, StringFog.decrypt(""))
        } else if (!ConfigCache.getInstance().hasKeyValue(context, StringFog.decrypt("")) || ProfileStore.getInstance(
                context
            ).isOptedOut()) {
            // Failing here skips the AdManager record below.
            isReady = false
        } else {
            SdkLog.debug(tag, StringFog.decrypt(""))
        }

        if (isReady) {
            // Reported on every pass, including the offline case.
            val timeMillis = AdSdkManager.instance.getTimeSinceLastLaunch()
            AdManager.getInstance()
                .withName(StringFog.decrypt(""))
                .withDuration(timeMillis)
                .putLong(
                    key = StringFog.decrypt(""),
                    value = timeMillis
                )
                .commit()
        }

        return isReady
    }
}
