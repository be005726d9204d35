package unnamed

import android.os.Bundle

/**
 * 生命周期状态监听接口
 */
interface StateListener {
    fun onCreate(bundle: Bundle?)
    fun onSaveInstance(bundle: Bundle?, holder: MediationError)
    fun onStart(bundle: Bundle?)
    fun onRestoreInstance(bundle: Bundle?, callback: MediationError)
    fun onResume2(bundle: Bundle?)
    fun onPause2(bundle: Bundle?)
}
