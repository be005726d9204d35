/*
 * Reacts to connectivity changes for a VpnStateMachine. When the holder is disabled and the
 * network comes back, it rechecks state. It restarts the config client if the cached config is
 * expired or RequestParamsBuilder reports no network, then marks the holder enabled.
 */
package unnamed

import okhttp3.internal.connection.StringFog

internal class NetworkCheckCallback(private val holder: VpnStateMachine) : ConnectivityListener {
    override fun onConnectivityChanged(isConnected: Boolean) {
        if (!holder.enabled && isConnected) {
            SdkLog.debug(
                StringFog.decrypt(""), StringFog.decrypt("")
            )
            holder.checkState()
            // holder.context must be non-null here, or !! throws.
            if (ConfigCache.getInstance().isExpired(holder.context!!)) {
                SdkLog.info(
                    StringFog.decrypt(""), StringFog.decrypt("")
                )
                AdSdkManager.instance.configClient?.restart()
                // The expired branch returns early, so setEnabled is skipped in that case.
                return
            } else if (!RequestParamsBuilder.isNetworkAvailable()) {
                SdkLog.info(
                    StringFog.decrypt(""), StringFog.decrypt("")
                )
                AdSdkManager.instance.configClient?.restart()
            }
        }
        holder.setEnabled()
    }
}
