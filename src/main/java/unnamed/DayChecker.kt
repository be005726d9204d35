/*
 * Stateless helpers for daily counters. isToday compares calendar dates in the device's time zone;
 * the other functions pass through to the clock and to TimeFormatter.
 */
package unnamed

import java.util.Calendar

/** Day checks and time text for the daily request counters and the config cache. */
object DayChecker {

    /** Whether [time] falls on today's date (local time); a false answer resets a daily count. */
    @JvmStatic
    fun isToday(time: Long): Boolean {
        val then = Calendar.getInstance().apply { timeInMillis = time }
        val now = Calendar.getInstance()
        // Both the year and the day of the year must match: 23:59 and 00:01 of the next day
        // differ, and the same date one year apart differs by year.
        return then.get(Calendar.YEAR) == now.get(Calendar.YEAR) &&
            then.get(Calendar.DAY_OF_YEAR) == now.get(Calendar.DAY_OF_YEAR)
    }

    @JvmStatic
    fun isWithinToday(time: Long): Boolean = isToday(time)

    @JvmStatic
    fun currentTime(): Long = System.currentTimeMillis()

    @JvmStatic
    fun formatTime(time: Long): String = TimeFormatter.formatTime(time)
}
