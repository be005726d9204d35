/*
 * Runs callbacks on the main thread through one Handler bound to the main Looper. A call already
 * on the main thread runs its runnable inline and synchronously. Calls from other threads, and any
 * call with a positive delay, are queued instead. A null runnable is ignored.
 */
package unnamed

import android.os.Handler
import android.os.Looper

object MainThreadPoster {

    private val mainHandler = Handler(Looper.getMainLooper())

    fun post(runnable: Runnable?) {
        if (DeviceInfo.isMainThread()) {
            runnable?.run()
        } else {
            runnable?.let { mainHandler.post(it) }
        }
    }

    fun postDelayed(runnable: Runnable?, delayMillis: Long) {
        if (delayMillis > 0) {
            runnable?.let { mainHandler.postDelayed(it, delayMillis) }
        } else {
            if (DeviceInfo.isMainThread()) {
                runnable?.run()
            } else {
                runnable?.let { mainHandler.post(it) }
            }
        }
    }
}
