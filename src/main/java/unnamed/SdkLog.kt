/*
 * Thin logcat front end. Each level method forwards to android.util.Log, and toString turns a null
 * message into the text null. The vararg variants join their parts with no separator before
 * logging at debug or warn level. isEnabled reports whether the Logger2 tag is loggable at debug
 * level; the level methods never consult it.
 */
package unnamed

import android.util.Log

/** The SDK's log: one call per level, written to logcat. */
object SdkLog {
    private const val TAG = "Logger2"

    @JvmStatic
    fun isEnabled(): Boolean = Log.isLoggable(TAG, Log.DEBUG)

    @JvmStatic
    fun verbose(tag: String?, message: String?) {
        Log.v(tag, message.toString())
    }

    @JvmStatic
    fun debug(tag: String?, message: String?) {
        Log.d(tag, message.toString())
    }

    @JvmStatic
    fun info(tag: String?, message: String?) {
        Log.i(tag, message.toString())
    }

    @JvmStatic
    fun warn(tag: String?, message: String?) {
        Log.w(tag, message.toString())
    }

    @JvmStatic
    fun error(tag: String?, message: String?) {
        Log.e(tag, message.toString())
    }

    @JvmStatic
    fun debugMessages(tag: String?, vararg parts: String?) {
        debug(tag, parts.joinToString(""))
    }

    @JvmStatic
    fun warnMessages(tag: String?, vararg parts: String?) {
        warn(tag, parts.joinToString(""))
    }
}
