/*
 * Parses one network entry from JSON into plain strings, keeping the parameter objects as JSON
 * text.
 */
package unnamed

import org.json.JSONObject

/**
 * One network entry of a slot config: its network code and type, the params shared by its
 * candidates ([baseParams], JSON text) and one JSON object per candidate ([basicParamList]).
 */
class NetworkConfig(
    val networkCode: String,
    val networkType: String,
    val baseParams: String,
    val basicParamList: List<String>
) {
    override fun toString(): String = "{$networkCode-$networkType $baseParams $basicParamList}"

    companion object {
        fun parse(json: String): NetworkConfig {
            val obj = JSONObject(json)
            val list = obj.optJSONArray("basicParamList")
            // Missing keys give empty codes, "{}" for baseParams and an empty list. The lambda
            // runs only when list is non-null, because the size is 0 otherwise. A non-object
            // element in basicParamList throws JSONException.
            return NetworkConfig(
                obj.optString("networkCode"),
                obj.optString("networkType"),
                (obj.optJSONObject("baseParams") ?: JSONObject()).toString(),
                List(list?.length() ?: 0) { list!!.getJSONObject(it).toString() }
            )
        }
    }
}
