/*
 * Reads typed values from an Android Bundle and tolerates nulls. Each getter returns its default
 * when the key is empty, the bundle is null or the key is absent. Otherwise it converts the stored
 * value to the wanted type.
 */
package unnamed

import android.os.Bundle
import android.text.TextUtils

import com.bytedance.sdk.openadsdk.core.cache.StringFog

object BundleExtractor {
    fun getString(key: String?, bundle: Bundle?): String? {
        return getStringOrDefault(key, null, bundle)
    }

    fun getStringOrDefault(
        key: String?,
        defaultValue: String?,
        bundle: Bundle?
    ): String? {
        if (!TextUtils.isEmpty(key) && bundle != null && bundle.containsKey(key)) {
            val value = bundle[key]
            // A present key mapped to null yields null, not the default. Non-string values use
            // toString, so 5 gives "5".
            return if (value == null) null else (if (value is String) value else value.toString())
        }
        return defaultValue
    }

    fun getInt(key: String?, defaultValue: Int, bundle: Bundle?): Int {
        if (!TextUtils.isEmpty(key) && bundle != null && bundle.containsKey(key)) {
            val value = bundle[key]
            // Numbers are truncated by toInt, so 3.9 gives 3, and strings are parsed. Any other
            // type falls through to the default.
            if (value is Number) {
                return value.toInt()
            } else if (value is String) {
                try {
                    return Integer.parseInt(value)
                } catch (e: NumberFormatException) {
                    // Unparsable text such as "abc" returns the default instead of throwing.
                    return defaultValue
                }
            }
        }
        return defaultValue
    }

    fun getBoolean(
        key: String?,
        defaultValue: Boolean,
        bundle: Bundle?
    ): Boolean {
        if (!TextUtils.isEmpty(key) && bundle != null && bundle.containsKey(key)) {
            val value = bundle[key]
            if (value is Boolean) {
                return value
            } else if (value is Number) {
                // Any non-zero number counts as true: 2 gives true and 0 gives false.
                return value.toInt() != 0
            } else if (value is String) {
                // String matching ignores case. Text that matches neither pair of words returns
                // the default.
                if (value.equals(StringFog.decrypt(""), true) || value.equals(
                        StringFog.decrypt(""), true
                    )
                ) {
                    return true
                }

                return if (value.equals(StringFog.decrypt(""), true) || value.equals(
                        StringFog.decrypt(""), true
                    )
                ) {
                    false
                } else {
                    defaultValue
                }
            }
        }
        return defaultValue
    }

}
