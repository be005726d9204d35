package unnamed

import android.os.Bundle

/**
 * 生命周期状态监听接口
 */
interface StateListener {
    fun onInterstitialShown(bundle: Bundle?)
    fun onInterstitialShowFailed(bundle: Bundle?, holder: MediationError)
    fun onInterstitialClicked(bundle: Bundle?)
    fun onInterstitialLoadFailed(bundle: Bundle?, callback: MediationError)
    fun onInterstitialLoaded(bundle: Bundle?)
    fun onInterstitialClosed(bundle: Bundle?)
}
