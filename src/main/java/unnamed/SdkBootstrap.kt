/*
 * Starts the SDK's components from one entry point. ObbStore is set up in every process and
 * everything else only in the main process. There, the device id and client info load on a
 * background thread while the remaining managers initialize in order on the calling thread.
 */
package unnamed

import android.content.Context

class SdkBootstrap {
    companion object {
        fun initialize(context: Context) {
            ObbStore.initialize(context)
            if (ProcessUtils.isMainProcess(context)) {
                // Runs concurrently with the calls below, so they do not wait for the device id.
                ThreadUtils.runInBackground {
                    initInBackground(context)
                }
                AdManager.initialize(context)
                SdkInitializer.init(context).also { AdRequestLimiter.preloadCachedEntries(it, it.getAppId(), context.applicationContext) }
                ServiceHub.getInstance().initialize(context)
                AdConfigManager.getInstance().init(context.applicationContext)
                ReadinessGate.getLazy().value.init(context.applicationContext)
                NetworkStateManager.getInstance().init(context.applicationContext)
                InstallReferrerFetcher.getInstance().init(context.applicationContext)
                AttributionTracker.getInstance().init(context.applicationContext)
                FirebaseManager.getInstance().init(context.applicationContext)
                if (SdkLog.isEnabled()) AppInfoReporter.sendAppInfoReport(context.applicationContext)
            }
        }

        private fun initInBackground(context: Context) {
            // Must run before getDeviceId, whose result feeds ClientInfo.
            DeviceIdProvider.initialize(context)
            ClientInfo.getInstance().init(context, DeviceIdProvider.getDeviceId(context))
        }
    }

}
