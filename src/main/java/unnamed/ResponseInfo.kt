/*
 * Models one server response that parse reads from JSON object text into six fields, and toString
 * writes those fields back out as one labelled string.
 */
package unnamed

import com.bytedance.sdk.openadsdk.core.cache.StringFog
import kotlin.jvm.JvmStatic
import org.json.JSONException
import org.json.JSONObject

class ResponseInfo(
    private val timestamp: Long,
    val code: Int,
    private val message: String,
    val description: String,
    var data: String,
    val etag: String
) {

    companion object Parser {

        @JvmStatic
        @Throws(JSONException::class)
        fun parse(s: String): ResponseInfo {
            val jsonObject = JSONObject(s)
            return ResponseInfo(
                jsonObject.optLong(StringFog.decrypt(""), -1),
                jsonObject.optInt(StringFog.decrypt(""), -1),
                jsonObject.optString(StringFog.decrypt(""), StringFog.decrypt("")),
                jsonObject.optString(StringFog.decrypt(""), StringFog.decrypt("")),
                jsonObject.optString(StringFog.decrypt(""), StringFog.decrypt("")),
                jsonObject.optString(StringFog.decrypt(""), "")
            )
        }

    }

    /**
     * Puts each field after its own label; this is the only place the private timestamp and
     * message are exposed.
     */
    override fun toString(): String {
        return StringFog.decrypt("") + timestamp +
                StringFog.decrypt("") + code +
                StringFog.decrypt("") + message +
                StringFog.decrypt("") + description +
                StringFog.decrypt("") + data +
                StringFog.decrypt("") + etag +
                StringFog.decrypt("")
    }
}
