/*
 * Dispatches tagged events by type: one tag starts an ad tracker configured from a JSON payload,
 * another sends a named Adjust event with the remaining JSON fields as callback parameters, and a
 * third only logs the payload. Tags match case-insensitively, and any other tag is ignored.
 */
package unnamed

import com.adjust.sdk.Adjust
import com.adjust.sdk.AdjustEvent
import okhttp3.internal.connection.StringFog
import org.json.JSONObject

class AdjustEventTracker : KeyValueStore2 {

    private val eventTokenKey = StringFog.decrypt("")
    private val adjustEventKey = StringFog.decrypt("")

    /**
     * 事件处理
     * @param data json字符串数据
     */
    override fun putBoolean(eventType: String, type: Int, isBackground: Boolean, data: String?) {
        if (StringFog.decrypt("").equals(eventType, true)) {
            when (type) {
                512,
                513 -> {
                    // Only types 512 and 513 reach here. Null data skips the work, and malformed
                    // JSON throws JSONException to the caller because this parse has no try.
                    val valuesJson = data?.let { JSONObject(it) }
                    if (valuesJson != null) {
                        val appToken = valuesJson.optString(eventTokenKey)

                        if (appToken.isNullOrEmpty()) {
                            return
                        }

                        // 512 goes through obtainTracker and 513 through createTracker; a null
                        // result makes the safe calls below do nothing.
                        var tracker = if (512 == type) {
                            AdManager.getInstance().obtainTracker(appToken)
                        } else {
                            AdManager.getInstance().createTracker(appToken)
                        }

                        // 移除appToken
                        valuesJson.remove(eventTokenKey)

                        tracker?.setParams(valuesJson)
                        tracker?.start()
                    }
                }
            }
        } else if (adjustEventKey.equals(eventType, true)) {
            //处理事件埋点
            val eventNameKey = StringFog.decrypt("")
            var reqJO: JSONObject? = null
            var eventName = ""
            try {
                // Null data parses as an empty string and throws. eventName then stays empty, so
                // the else branch logs the raw data instead of tracking.
                reqJO = JSONObject(data ?: "")
                eventName = reqJO.optString(eventNameKey)
                reqJO.remove(eventNameKey)
            } catch (ex: Exception) {
                SdkLog.error(StringFog.decrypt(""), ex.message)
            }
            if (!eventName.isNullOrEmpty()) {
                val onceEvent = AdjustEvent(eventName)

                val params : JSONObject? = reqJO
                // The name key was removed above, so only the other fields become callback
                // parameters, each as its optString text. An empty remainder adds none.
                params?.takeIf { it.length() > 0 }?.let { safeParams ->
                    safeParams.keys().forEach { dataKey ->
                        onceEvent.addCallbackParameter(dataKey, safeParams.optString(dataKey))
                    }
                }
                Adjust.trackEvent(onceEvent)
            } else {
                SdkLog.error(StringFog.decrypt(""), StringFog.decrypt("") + data)
            }
        } else if (StringFog.decrypt("").equals(eventType, true)) {
            SdkLog.info(StringFog.decrypt(""), data)
        }
    }
}
