package unnamed

import org.json.JSONObject

/**
 * Interface for key-value storage operations; every member does nothing or returns null by default
 */
interface KeyValueStore2 {
    /**
     * Gets a boolean value from the store
     */
    fun getBoolean(key: String, name: String?, flag: Int): Boolean? = null

    /**
     * Gets a boolean value from the store
     */
    fun getBooleanValue(key: String, flag: Int, value: String?): Boolean? = null

    /**
     * Gets a string value from the store
     */
    fun getString(key: String, flag: Int, value: String?): String? = null

    /**
     * Gets a long value from the store
     */
    fun getLong(key: String, flag: Int, value: String?): Long? = null

    /**
     * Gets a double value from the store
     */
    fun getDouble(key: String, flag: Int, value: String?): Double? = null

    /**
     * Gets a float value from the store
     */
    fun getFloat(key: String, flag: Int, value: String?): Float? = null

    /**
     * Gets an integer value from the store
     */
    fun getInteger(key: String, flag: Int, value: String?): Int? = null

    /**
     * Gets an object value from the store
     */
    fun getObject(key: String, flag: Int, value: String?): Any? = null

    /**
     * Sets a boolean value in the store
     */
    fun putBoolean(key: String, flag: Int, value: Boolean, strValue: String?) {
    }

    /**
     * Sets a string value in the store
     */
    fun putString(key: String, flag: Int, value: String?) {
    }

    /**
     * Sets an object value in the store
     */
    fun putObject(key: String, flag: Int, value: Boolean, strValue: String, obj: Any?) {
    }

    /**
     * Puts all values from a JSON object into the store
     */
    fun putAll(jsonObject: JSONObject) {
    }
}
