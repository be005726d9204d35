/*
 * Keeps a decrypted configuration manifest, a token, an account id and timing values, all backed
 * by one preferences store that the companion's static helpers and the instance methods both open
 * through getStore. The manifest is read lazily: the typed lookups call loadConfig the first time
 * they find no in-memory config, and loadConfig decrypts the stored text with AesStringCipher and
 * parses it through RequestParamsBuilder. saveEncryptedConfig writes new encrypted text and a
 * timestamp that isExpired later checks against the clock, but it leaves the in-memory manifest
 * unchanged, so setConfig is what replaces it. Duration values are kept both in fields and in the
 * store, and getRemainingTime reloads them from the store when the fields are unset.
 */
package unnamed

import android.content.Context
import android.text.TextUtils
import com.talbevo.kern.utils.crypto.AesStringCipher
import okhttp3.internal.connection.StringFog
import org.json.JSONArray
import org.json.JSONObject

class ConfigCache {

    /**
     * Parsed manifest; it stays null until loadConfig or setConfig fills it, and loadConfig leaves
     * it null when no stored text decrypts to something non-empty.
     */
    private var config: ResourceManifest? = null
    /**
     * Held only in memory; saveUserToken writes a token to the store but does not touch this
     * field.
     */
    private var token: String = ""
    /**
     * Milliseconds, set by setDuration from seconds; zero or below counts as unset and makes
     * getRemainingTime reload it from the store.
     */
    private var durationMillis = 0L
    private var baseElapsedTime = 0L

    /**
     * Formatted last-save time, refreshed as a side effect of isExpired and saveEncryptedConfig.
     */
    private var updateTimeText: String = ""
    /**
     * Only setAccountId sets this copy; while it is empty, getAccountId reads the store instead.
     */
    private var accountId: String = ""

    companion object {

        @get:JvmName("instanceValue")
        private val instance: ConfigCache by lazy { ConfigCache() }

        fun getInstance(): ConfigCache = instance

        @JvmStatic
        fun saveUserToken(ctx: Context, token: String?) {
            getStore(ctx).putString(StringFog.decrypt(""), token)
        }

        /**
         * Every read and write in the class goes through this one named store, so static helpers
         * and instance methods see the same values.
         */
        private fun getStore(ctx: Context): PrefsStore = PrefsStoreProvider.getOrCreate(ctx, StringFog.decrypt(""))

        @JvmStatic
        fun clearTimestamp(ctx: Context) {
            // -1 marks the timestamp as unset, and isExpired treats any value of zero or below as
            // expired.
            getStore(ctx).putLong(StringFog.decrypt(""), -1L)
        }

        @JvmStatic
        fun saveAccountId(ctx: Context, accountId: String?) {
            getStore(ctx).putString(StringFog.decrypt(""), accountId)
        }

        @JvmStatic
        fun getRequestCount(ctx: Context): Int = getStore(ctx).getInt(StringFog.decrypt(""), 0)

        @JvmStatic
        fun saveRequestCount(ctx: Context, value: Int) {
            getStore(ctx).putInt(StringFog.decrypt(""), value)
        }

        @JvmStatic
        fun getFirstLaunchTime(ctx: Context): Long {
            val prefs = getStore(ctx)
            var time = prefs.getLong(StringFog.decrypt(""), -1L)
            // The first call finds -1, stores the current time and returns it; later calls return
            // that same stored value.
            if (time == -1L) {
                time = System.currentTimeMillis()
                prefs.putLong(StringFog.decrypt(""), time)
            }
            return time
        }

        @JvmStatic
        fun saveUpdateTime(ctx: Context, time: String?) {
            getStore(ctx).putString(StringFog.decrypt(""), time)
        }
    }

    private fun loadConfig(ctx: Context): ResourceManifest? {
        val store = getStore(ctx)
        val encrypted = store.getString(StringFog.decrypt(""), "")
        val plain = AesStringCipher.decrypt(encrypted, StringFog.decrypt(""))

        if (TextUtils.isEmpty(plain)) return null

        // JSONObject throws JSONException on malformed text, and that exception reaches whichever
        // lookup triggered the load.
        val json = JSONObject(plain!!)
        config = RequestParamsBuilder.parseConfig(json)
        return config
    }

    fun getUpdateTimeText(): String = updateTimeText

    fun getStringByKey(ctx: Context, key: String): String {
        if (config == null) config = loadConfig(ctx)
        var result = ""
        val items = config?.section?.items
        // The loop does not stop at the first match, so when several items share a hash the last
        // one wins; with no match the result is an empty string.
        if (items != null && config!!.section!!.items!!.size > 0) {
            for (item in config!!.section!!.items!!) {
                if (key == item.hash) {
                    // an empty or unreadable value resets the result
                    try {
                        result = if (TextUtils.isEmpty(item.locale)) "" else item.locale!!
                    } catch (ignored: Exception) {
                        result = ""
                    }
                }
            }
        }
        return result
    }

    fun getIntByKey(ctx: Context, key: String): Int {
        if (config == null) config = loadConfig(ctx)
        // Stays -1 when nothing matches, the value is empty or toInt rejects it; for example "12"
        // gives 12 and "1.5" gives -1.
        var result = -1
        val items = config?.section?.items
        if (items != null && config!!.section!!.items!!.size > 0) {
            for (item in config!!.section!!.items!!) {
                if (key == item.hash) {
                    // an empty or unparsable value resets the result
                    try {
                        result = if (TextUtils.isEmpty(item.locale)) -1 else item.locale!!.toInt()
                    } catch (ignored: Exception) {
                        result = -1
                    }
                }
            }
        }
        return result
    }

    fun getBoolByKey(ctx: Context, key: String): Boolean {
        if (config == null) config = loadConfig(ctx)
        // Defaults to true; a matching non-empty value gives true only when it equals the decoded
        // constant, and any other text gives false.
        var result = true
        val items = config?.section?.items
        if (items != null && config!!.section!!.items!!.size > 0) {
            for (item in config!!.section!!.items!!) {
                if (key == item.hash) {
                    // an empty value resets the result
                    try {
                        result = if (TextUtils.isEmpty(item.locale)) true else item.locale == StringFog.decrypt("")
                    } catch (ignored: Exception) {
                        result = true
                    }
                }
            }
        }
        return result
    }

    fun getToken(): String = token

    fun isExpired(ctx: Context): Boolean {
        val store = getStore(ctx)
        val storedTime = store.getLong(StringFog.decrypt(""), -1L)
        val now = System.currentTimeMillis()
        updateTimeText = DayChecker.formatTime(storedTime)
        // Expired when no timestamp was saved or more than 7,200,000 ms (two hours) have passed;
        // for example, saved at 1,000,000 and read at 8,300,000 gives a gap of 7,300,000, so the
        // result is true.
        return storedTime <= 0L || now - storedTime > 7200000L
    }

    fun getAllJson(ctx: Context): String {
        if (config == null) config = loadConfig(ctx)
        // A missing section returns the decoded fallback string instead of an empty JSON object.
        if (config?.section == null) return StringFog.decrypt("")

        val items = config?.section?.items
        if (items != null && config!!.section!!.items!!.size > 0) {
            val json = JSONObject()
            for (item in config!!.section!!.items!!) {
                // An item with a size becomes hash → [{field: size}]; otherwise an item with a
                // title carries its title and subtitle. Items with neither are skipped, and a
                // later item with the same hash replaces an earlier one because put overwrites
                // keys.
                if (!TextUtils.isEmpty(item.size)) {
                    val array = JSONArray()
                    val valueObj = JSONObject()
                    valueObj.put(StringFog.decrypt(""), item.size)
                    array.put(valueObj)
                    json.put(item.hash, array)
                } else if (!TextUtils.isEmpty(item.title)) {
                    val array = JSONArray()
                    val valueObj = JSONObject()
                    valueObj.put(StringFog.decrypt(""), item.title)
                    valueObj.put(StringFog.decrypt(""), item.subtitle)
                    array.put(valueObj)
                    json.put(item.hash, array)
                }
            }
            return if (json.length() > 0) json.toString() else StringFog.decrypt("")
        }
        return StringFog.decrypt("")
    }

    fun setAccountId(ctx: Context, value: String) {
        val store = getStore(ctx)
        accountId = value
        store.putString(StringFog.decrypt(""), value)
    }

    fun getAccountId(ctx: Context): String {
        var result = accountId
        // An empty field means setAccountId has not run in this process, so the stored value is
        // used.
        if (result.isEmpty()) {
            val store = getStore(ctx)
            result = store.getString(StringFog.decrypt(""), "")
        }
        return result
    }

    /**
     * Checks only the field, so it stays false after a restart until setDuration or
     * getRemainingTime loads a value.
     */
    fun hasDurationValue(): Boolean = durationMillis > 0L

    fun getConfigValue(ctx: Context, defaultValue: String): String? {
        if (config == null) config = loadConfig(ctx)
        if (config == null) {
            // With no manifest, the stored string is returned, with defaultValue passed as the
            // store default; with a manifest that lacks a section or header, defaultValue is
            // returned.
            return getStore(ctx).getString(StringFog.decrypt(""), defaultValue)
        }
        return config!!.section?.header?.path ?: defaultValue
    }

    fun setDuration(ctx: Context, duration: Long) {
        // The input is seconds, so 90 becomes 90,000 ms; the duration and the start time are both
        // persisted so a later process can restore them.
        durationMillis = duration * 1000L
        baseElapsedTime = System.currentTimeMillis()
        val store = getStore(ctx)
        store.putLong(StringFog.decrypt(""), durationMillis)
        store.putLong(StringFog.decrypt(""), baseElapsedTime)
    }

    fun getConfigValueAlt(ctx: Context, defaultValue: String): String? {
        if (config == null) config = loadConfig(ctx)
        if (config == null) {
            return getStore(ctx).getString(StringFog.decrypt(""), defaultValue)
        }
        return config!!.section?.header?.title ?: defaultValue
    }

    fun getConfigName(ctx: Context): String {
        // Unlike the other getters, this one does not call loadConfig; without an in-memory
        // manifest it reads a stored name string.
        if (config == null) {
            return getStore(ctx).getString(StringFog.decrypt(""), "")
        }
        return config!!.section?.title ?: ""
    }

    fun setToken(value: String) {
        token = value
    }

    fun hasKeyValue(ctx: Context, key: String): Boolean {
        if (config == null) config = loadConfig(ctx)
        var result = false
        val items = config?.section?.items
        if (items != null && config!!.section!!.items!!.size > 0) {
            for (item in config!!.section!!.items!!) {
                if (key == item.hash) {
                    // an empty value resets the result
                    try {
                        // Same matching as getBoolByKey, except that no match or an empty value
                        // gives false.
                        result = if (TextUtils.isEmpty(item.locale)) false else item.locale == StringFog.decrypt("")
                    } catch (ignored: Exception) {
                        result = false
                    }
                }
            }
        }
        return result
    }

    fun hasStoredConfig(ctx: Context): Boolean {
        // True when a manifest is in memory or encrypted text is stored; the text is neither
        // decrypted nor parsed, so stored text that later fails to load still counts.
        if (config != null) return true
        val store = getStore(ctx)
        val data = store.getString(StringFog.decrypt(""), "")
        return !TextUtils.isEmpty(data)
    }

    @Throws(Exception::class)
    fun saveEncryptedConfig(ctx: Context, configJson: String) {
        val store = getStore(ctx)
        // Encryption errors propagate as declared, and nothing is written if encrypt throws; the
        // timestamp stored next is the one isExpired reads.
        val encrypted = AesStringCipher.encrypt(configJson, StringFog.decrypt(""))
        store.putString(StringFog.decrypt(""), encrypted)
        val time = DayChecker.currentTime()
        store.putLong(StringFog.decrypt(""), time)
        updateTimeText = DayChecker.formatTime(time)
    }

    fun getFloatByKey(ctx: Context, key: String): Float {
        if (config == null) config = loadConfig(ctx)
        var result = -1.0f
        val items = config?.section?.items
        if (items != null && config!!.section!!.items!!.size > 0) {
            for (item in config!!.section!!.items!!) {
                if (key == item.hash) {
                    // an empty or unparsable value resets the result
                    try {
                        // Stays -1.0f when nothing matches, the value is empty or toFloat rejects
                        // the text.
                        result = if (TextUtils.isEmpty(item.locale)) -1.0f else item.locale!!.toFloat()
                    } catch (ignored: Exception) {
                        result = -1.0f
                    }
                }
            }
        }
        return result
    }

    fun getRemainingTime(ctx: Context): Long {
        // reload from storage when the in-memory values are not set
        if (baseElapsedTime <= 0L || durationMillis <= 0L) {
            // -1 from the store means setDuration was never called.
            durationMillis = getStore(ctx).getLong(StringFog.decrypt(""), -1L)
            baseElapsedTime = getStore(ctx).getLong(StringFog.decrypt(""), -1L)
        }
        val now = System.currentTimeMillis()
        // An unset duration returns the current wall-clock time; otherwise the result is the
        // duration plus the time since baseElapsedTime, so 30,000 ms set 10,000 ms ago gives
        // 40,000.
        return if (durationMillis == -1L) System.currentTimeMillis()
        else durationMillis + (now - baseElapsedTime)
    }

    fun setConfig(value: ResourceManifest?) {
        // Replaces the in-memory manifest directly; passing null makes the next lookup reload it
        // from the store.
        config = value
    }
}
