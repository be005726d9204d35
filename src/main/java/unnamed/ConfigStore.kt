/*
 * Keeps process-wide settings in a singleton. It holds nine key strings computed once when the
 * object is first used, plus an insertion-ordered map of AdProviderKey entries that only putEntry
 * and removeEntry change. It also holds a 10000 ms timeout that nothing here alters.
 */
package unnamed

import com.bytedance.sdk.openadsdk.core.cache.StringFog

object ConfigStore {

    @JvmField
    val firstKey = StringFog.decrypt("")
    @JvmField
    val secondKey = StringFog.decrypt("")
    @JvmField
    val thirdKey = StringFog.decrypt("")
    @JvmField
    val fourthKey = StringFog.decrypt("")
    @JvmField
    val fifthKey = StringFog.decrypt("")
    @JvmField
    val sixthKey = StringFog.decrypt("")
    @JvmField
    val seventhKey = StringFog.decrypt("")
    @JvmField
    val eighthKey = StringFog.decrypt("")
    @JvmField
    val ninthKey = StringFog.decrypt("")
    private val counters = LinkedHashMap<String, Int>()
    var entries: MutableMap<String, AdProviderKey> = LinkedHashMap()
        private set
    var timeoutMillis: Long = 10_000
        private set

    fun removeEntry(s: String) {
        entries.remove(s)
    }

    /**
     * Replaces any entry already stored under the same key.
     */
    fun putEntry(s: String, s1: String) {
        entries[s] = AdProviderKey(s, s1)
    }
}
