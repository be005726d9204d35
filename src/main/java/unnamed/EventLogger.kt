/*
 * A stateless formatter of two log lines: the expiry line goes out at info level and the
 * still-blocked line at warning level.
 */
package unnamed

/** Log lines of the fill trackers: a unit's block ended, or a unit is still blocked. */
object EventLogger {
    fun logExpired(tag: String, adId: String, count: Int) {
        SdkInitializer.logInfo("[$adId] expired, count $count", tag)
    }

    fun logLimitReached(tag: String, adId: String, waitTime: Int, elapsed: Int, totalLimit: Int, limit: Int) {
        // E.g. a unit 2 minutes into a 5-minute block at 80 of 80 events logs "[id] blocked 2/5
        // min, count 80/80".
        SdkInitializer.logWarning("[$adId] blocked $elapsed/$waitTime min, count $totalLimit/$limit", tag)
    }
}
