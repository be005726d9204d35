package unnamed

import android.util.Log

/** Where the app-level log and event sinks (AndroidLogSink, EventBridge) write to. */
object LogUtil {
    @JvmStatic
    fun log(tag: String, message: String) {
        Log.i(tag, message)
    }
}
