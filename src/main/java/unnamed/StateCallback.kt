package unnamed

import android.os.Bundle

/**
 * 生命周期回调接口（状态分发）
 */
interface StateCallback {
    fun onRewardedClosed(state: Bundle)
    fun onRewardedCancelled()
    fun onRewardEarned(state: Bundle?, callback: MarkerInterface?)
    fun onRewardedLoadFailed(state: Bundle?, error: MediationError)
    fun onRewardedShowFailed(state: Bundle?, error: MediationError)
    fun onRewardedShown(state: Bundle?)
    fun onRewardedLoaded(state: Bundle?)
    fun onRewardedClicked(state: Bundle?)
    fun onRewardedVideoComplete()
}
