package unnamed

import android.content.Context

class SdkBootstrap {
    companion object {
        fun initialize(context: Context) {
            ObbStore.initialize(context)
            if (ProcessUtils.isMainProcess(context)) {
                ThreadUtils.runInBackground {
                    initInBackground(context)
                }
                AdManager.initialize(context)
                ServiceHub.getInstance().initialize(context)
                ManagerHolder.Companion.getInstanceLazy().init(context.applicationContext)
                AdSdkManager2.getLazy().init(context.applicationContext)
                DnsManager.getLazyInstance().init(context.applicationContext)
            }
        }

        private fun initInBackground(context: Context) {
            DeviceIdProvider.initialize(context)
        }
    }

}
