/*
 * Looks up localized strings in a JSON array of objects, each holding a "textKey" and per-language
 * fields, loaded from pushStyle and cached. getText finds the entry through findKeyIndex and falls
 * back to "en" when the language field is empty.
 */
package unnamed

import android.content.Context

import org.json.JSONArray

object TextLookup {

    /**
     * Kept once non-empty; an empty result is fetched again on the next call.
     */
    private var jsonCache = ""

    @JvmStatic
    fun findKeyIndex(context: Context, key: String): Int {
        var targetIndex = -1
        try {
            if (jsonCache.isEmpty()) {
                jsonCache = ServiceLocator.pushStyle.getConfigJson(context)
            }

            val textArray = JSONArray(jsonCache)
            // The loop does not stop at the first match, so with duplicate keys the last one wins;
            // no match leaves -1.
            for(i in 0 until textArray.length()) {
                if (textArray.getJSONObject(i).optString("textKey") == key) {
                    targetIndex = i
                }
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
        return targetIndex
    }

    @JvmStatic
    fun getText(context: Context, key: String, lang: String): String {
        var text = ""
        try {
            val index = findKeyIndex(context, key)
            // Index -1 makes getJSONObject throw a JSONException, which is caught below and leaves
            // "".
            text = JSONArray(jsonCache).getJSONObject(index).optString(lang)

            if (text.isEmpty()) {
                // For example, lang "fr" with no value gives the "en" value, and "" if that is
                // empty too.
                text = JSONArray(jsonCache).getJSONObject(index).optString("en")
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
        return text
    }
}
