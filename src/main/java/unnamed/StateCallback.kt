package unnamed

import android.os.Bundle

/**
 * 生命周期回调接口（状态分发）
 */
interface StateCallback {
    fun onStartState(state: Bundle)
    fun onStop()
    fun onShowResult(state: Bundle?, callback: MarkerInterface?)
    fun onSaveState(state: Bundle?, error: MediationError)
    fun onCreateState(state: Bundle?, error: MediationError)
    fun onDestroyState(state: Bundle?)
    fun onResumeState(state: Bundle?)
    fun onRestoreState(state: Bundle?)
    fun onPause()
}
