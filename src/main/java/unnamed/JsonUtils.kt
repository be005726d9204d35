/*
 * Converts between flat maps and JSON-style text. The two writers walk the map's keys in iteration
 * order and build the text by hand. Each key is wrapped in quotes, and each non-empty value is
 * written as its plain text form. Every delimiter piece comes from StringFog.decrypt. The reader
 * parses with org.json's JSONObject and returns an empty map on empty or unparsable input, so
 * callers never see an exception from it.
 */
package unnamed

import android.text.TextUtils

import com.bytedance.sdk.openadsdk.core.cache.StringFog

import org.json.JSONException
import org.json.JSONObject

class JsonUtils {
    companion object {

        // Shared instance, created on first access
        private val instance: JsonUtils by lazy(LazyThreadSafetyMode.SYNCHRONIZED) { JsonUtils() }

        /**
         * 将map转换成json字符串
         */
        fun toJsonStrings(jsonKeyValueMap: Map<String, String>): String {
            // Keys are copied into an array so that the loop index can tell when the last entry is
            // reached.
            val keys = jsonKeyValueMap.keys.toTypedArray()

            val sb = StringBuilder()
            sb.apply {
                append(StringFog.decrypt(""))

                for (i in keys.indices) {
                    // An empty value is written as a quoted empty string
                    if (jsonKeyValueMap[keys[i]].toString().isEmpty()) {
                        append("\"" + keys[i] + "\"")
                        append(StringFog.decrypt(""))
                        append("\"" + jsonKeyValueMap[keys[i]].toString() + "\"")
                    } else {
                        append("\"" + keys[i] + "\"")
                        append(StringFog.decrypt(""))
                        // Non-empty values go out without surrounding quotes, so 42 or true appear
                        // as bare literals and any string value appears as its plain text.
                        append(jsonKeyValueMap[keys[i]])
                    }
                    // For three keys, a separator follows indices 0 and 1 only, so none trails the
                    // last entry.
                    if (i != keys.size - 1) {
                        append(StringFog.decrypt(""))
                    }
                }

                append(StringFog.decrypt(""))
            }
            return sb.toString()
        }

        /**
         * 将map转换成json字符串
         */
        fun toJsonAny(jsonKeyValueMap: Map<String, Any?>): String {
            val keys = jsonKeyValueMap.keys.toTypedArray()

            val sb = StringBuilder()
            sb.apply {
                append(StringFog.decrypt(""))

                for (i in keys.indices) {
                    // An empty value is written as a quoted empty string
                    if (jsonKeyValueMap[keys[i]].toString().isEmpty()) {
                        append("\"" + keys[i] + "\"")
                        append(StringFog.decrypt(""))
                        append("\"" + jsonKeyValueMap[keys[i]] + "\"")
                    } else {
                        append("\"" + keys[i] + "\"")
                        append(StringFog.decrypt(""))
                        // A null value takes this branch, because its toString() is the text null,
                        // which is non-empty, and append then writes null unquoted.
                        append(jsonKeyValueMap[keys[i]])
                    }
                    if (i != keys.size - 1) {
                        append(StringFog.decrypt(""))
                    }
                }

                append(StringFog.decrypt(""))
            }
            return sb.toString()
        }

        /**
         * json字符串解析成map
         */
        fun parseJsonToMap(jsonString: String): Map<String, String> {
            val jsonKeyValueMap = mutableMapOf<String, String>()
            // Empty input returns a fresh empty map before any JSONObject is built.
            if (TextUtils.isEmpty(jsonString)) {
                return mutableMapOf()
            }

            try {
                val jsonObject = JSONObject(jsonString)
                val jsonKeys: MutableIterator<String> = jsonObject.keys()

                while (jsonKeys.hasNext()) {
                    val jsonKey = jsonKeys.next().toString()
                    // Android's getString coerces non-string values, so a number 5 is stored as
                    // the string 5.
                    var jsonValue = jsonObject.getString(jsonKey)
                    // Any value equal to this decrypted marker is stored as an empty string
                    // instead.
                    if (jsonValue == StringFog.decrypt("")) {
                        jsonValue = ""
                    }
                    jsonKeyValueMap[jsonKey] = jsonValue
                }
            } catch (e: JSONException) {
                // A parse failure discards any entries already collected and returns an empty map
                // once the stack trace is printed.
                e.printStackTrace()
                return mutableMapOf()
            }
            return jsonKeyValueMap
        }
    }
}
