/*
 * Formats epoch-millisecond timestamps as year-month-day-hour:minute:second text in the default
 * time zone.
 */
package unnamed

import android.annotation.SuppressLint
import java.text.SimpleDateFormat

object TimeFormatter {

    @SuppressLint("SimpleDateFormat")
    private val hourFormat = SimpleDateFormat("HH")

    @SuppressLint("SimpleDateFormat")
    private val dateTimeFormat = SimpleDateFormat("yyyy-MM-dd-HH:mm:ss")

    fun formatTime(time: Long): String = dateTimeFormat.format(time)
}
