package unnamed

import android.content.Context
import android.util.Log
import com.quiz.trivia.answer.R

/** Where the app-level log and event sinks (AndroidLogSink, EventBridge) write to. */
object LogUtil {
    @JvmStatic
    fun log(tag: String, message: String) {
        Log.i(tag, message)
    }

    /** Reports an app event (with its value, if any) through AdManager; dropped before AdManager is started. */
    @JvmStatic
    fun postEvent(eventName: String, value: Any?) {
        val event = AdManager.getInstance()?.event(eventName) ?: return
        if (value != null) event.addParam("value", value)
        event.send()
    }

    /** Drops the not yet uploaded events of that name. */
    @JvmStatic
    fun removeEvent(eventName: String) {
        AdManager.getInstance()?.core?.eventTracker?.remove(eventName)
    }

    /** The notification text table (res/raw/push_texts.json) that TextLookup reads. */
    @JvmStatic
    fun getJson(context: Context): String =
        context.resources.openRawResource(R.raw.push_texts).bufferedReader().use { it.readText() }

    @JvmStatic
    fun postEventWithKeys(eventName: String, ebKey1: Any, ebKey2: Any) {
        val event = AdManager.getInstance()?.event(eventName) ?: return
        event.addParam("key1", ebKey1).addParam("key2", ebKey2).send()
    }
}
