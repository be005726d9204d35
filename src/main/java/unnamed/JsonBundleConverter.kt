/*
 * Converts org.json objects into Android Bundles, recursing into nested objects and arrays.
 * toBundle walks each key and maps nested objects to nested Bundles, arrays to string lists or
 * Bundle lists, and primitives to typed entries. toBundleList and toBundle call each other for
 * arrays of objects. optArrayValue gives bounds-checked reads that are used both to sample an
 * array's first element and to copy its elements.
 */
package unnamed

import android.os.Bundle

import com.bytedance.sdk.openadsdk.core.cache.StringFog

import org.json.JSONArray
import org.json.JSONException
import org.json.JSONObject

object JsonBundleConverter {

    @JvmField val EMPTY_VALUE = StringFog.decrypt("")

    fun toBundle(json: JSONObject?): Bundle {
        // Null or empty input returns a new empty Bundle rather than null, so callers get a
        // non-null result on every path.
        if (json == null || json.length() == 0) {
            return Bundle()
        }
        val bundle = Bundle()
        val keys = json.keys()
        while (keys.hasNext()) {
            val key = keys.next() ?: throw NullPointerException(
                StringFog.decrypt(
                    ""
                )
            )
            // A JSON null is stored as a null String entry, so the key is still present in the
            // Bundle.
            if (json.isNull(key)) {
                bundle.putString(key, null)
            } else {
                val value = json.opt(key)
                // Int values are stored as strings, while Long and Double keep their types. Values
                // of any other runtime type are not put into the Bundle.
                when (value) {
                    is JSONObject -> {
                        bundle.putBundle(key, toBundle(value))
                    }

                    is JSONArray -> {
                        if (value.length() == 0) {
                            bundle.putStringArrayList(
                                key,
                                ArrayList()
                            )
                        } else if (optArrayValue(
                                value,
                                0,
                                null
                            ) !is JSONObject
                        ) {
                            val stringList = arrayListOf<String>()
                            val arrayLength = value.length()
                            for (i in 0 until arrayLength) {
                                stringList.add(
                                    optArrayValue(
                                        value,
                                        i,
                                        null
                                    ).toString()
                                )
                            }
                            bundle.putStringArrayList(key, stringList)
                        } else {
                            bundle.putParcelableArrayList(
                                key,
                                toBundleList(value)
                            )
                        }
                    }

                    is Boolean ->
                        bundle.putBoolean(key, value)

                    is String ->
                        bundle.putString(key, value)

                    is Int ->
                        bundle.putString(key, value.toString())

                    is Long ->
                        bundle.putLong(key, value)

                    is Double ->
                        bundle.putDouble(key, value)
                }
            }
        }
        return bundle
    }


    fun toBundleList(array: JSONArray?): ArrayList<Bundle> {
        if (array == null || array.length() == 0) {
            return ArrayList()
        }
        val bundles = arrayListOf<Bundle>()
        val arrayLength = array.length()
        for (i in 0 until arrayLength) {
            // optJSONObject gives null for a non-object element, and toBundle turns that null into
            // an empty Bundle, so the list length equals the array length.
            val nestedObj = array.optJSONObject(i)
            bundles.add(toBundle(nestedObj))
        }
        return bundles
    }


    fun optArrayValue(
        array: JSONArray?,
        index: Int,
        defaultValue: Any?,
    ): Any? {
        var value = defaultValue
        // An index at or past the end returns defaultValue without calling get.
        if (array != null && array.length() > index) {
            try {
                value = array.get(index)
            } catch (e: JSONException) {
                // keep defaultValue
            }
        }
        return value
    }
}
