package unnamed

import okhttp3.internal.connection.StringFog

internal class NetworkCheckCallback(private val holder: VpnStateMachine) : ConnectivityListener {
    override fun onConnectivityChanged(isConnected: Boolean) {
        if (!holder.enabled && isConnected) {
            Logger2.debug(
                StringFog.decrypt(""), StringFog.decrypt("")
            )
            holder.checkState()
            if (ConfigCache.getInstance().isExpired(holder.context!!)) {
                Logger2.info(
                    StringFog.decrypt(""), StringFog.decrypt("")
                )
                AdSdkManager.instance.configClient?.restart()
                return
            } else if (!RequestParamsBuilder.isNetworkAvailable()) {
                Logger2.info(
                    StringFog.decrypt(""), StringFog.decrypt("")
                )
                AdSdkManager.instance.configClient?.restart()
            }
        }
        holder.setEnabled()
    }
}
