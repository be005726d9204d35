/*
 * Counts app launches in a persistent store and keeps the latest launch time in memory.
 * recordLaunch must run before the getters give meaningful values.
 */
package unnamed

import android.content.Context

import kotlin.math.abs

import okhttp3.internal.connection.StringFog

class LaunchCounter {

    /**
     * Assigned only in recordLaunch.
     */
    private lateinit var prefs: PrefsStore
    private var launchCount = 0
    /**
     * Stays -1 until recordLaunch, so getTimeSinceLastLaunch then returns the current epoch time
     * plus one.
     */
    private var lastLaunchTime = -1L

    companion object {
        private val countKey = StringFog.decrypt("")
        private val logTag = StringFog.decrypt("")

        val instanceLazy: Lazy<LaunchCounter> = lazy { LaunchCounter() }

        fun getInstance(): LaunchCounter {
            return instanceLazy.value
        }
    }

    fun recordLaunch(context: Context) {
        prefs = PrefsStoreProvider.getOrCreate(
            context,
            StringFog.decrypt("")
        )
        // A stored 4 becomes 5 and is written back; with nothing stored, the first launch gives 1.
        launchCount = prefs.getInt(countKey, 0) + 1
        prefs.putInt(countKey, launchCount)
        lastLaunchTime = System.currentTimeMillis()
        val msg = java.lang.String.format(StringFog.decrypt(""), launchCount)
        SdkLog.debug(logTag, msg)
    }

    fun getLaunchCount(): Int {
        return launchCount
    }

    fun getTimeSinceLastLaunch(): Long {
        // abs keeps the result non-negative if the clock moves backwards.
        return abs(System.currentTimeMillis() - lastLaunchTime)
    }
}
