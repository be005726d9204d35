/*
 * Converts between millisecond timestamps, Date objects and pattern strings with SimpleDateFormat,
 * and compares a timestamp's calendar day with today's. Each formatting and parsing call builds
 * its own formatter from the pattern it is given. toDate and formatMillis send a timestamp through
 * format and then parse, which keeps only what the pattern prints.
 */
package unnamed

import com.bytedance.sdk.openadsdk.core.cache.StringFog

import java.text.ParseException
import java.text.SimpleDateFormat
import java.util.Date

/**
 * 日期处理工具类
 */
object DateUtils {

    //日期格式常量定义
    val FORMAT_1 = StringFog.decrypt("")
    val FORMAT_2 = StringFog.decrypt("")
    val FORMAT_3 = StringFog.decrypt("")
    val DATE_PATTERN = StringFog.decrypt("")
    val FORMAT_5 = StringFog.decrypt("")
    val FORMAT_6 = StringFog.decrypt("")
    val FORMAT_7 = StringFog.decrypt("")
    val FORMAT_8 = StringFog.decrypt("")
    val FORMAT_9 = StringFog.decrypt("")
    val FORMAT_10 = StringFog.decrypt("")
    val FORMAT_11 = StringFog.decrypt("")

    //日期格式化器
    private var dateFormat = SimpleDateFormat()

    /**
     * 时间戳转字符串
     * @param time 毫秒时间戳
     * @param pattern 日期格式
     */
    fun formatMillis(time: Long, pattern: String): String {
        // The pattern must parse its own output back. Otherwise toDate returns null and !! throws
        // NullPointerException.
        return formatDate(toDate(time, pattern)!!, pattern)
    }

    /**
     * 时间戳转日期对象
     * @param time 毫秒时间戳
     * @param pattern 日期格式
     */
    fun toDate(time: Long, pattern: String): Date? {
        // The round trip truncates to the pattern. With a day-only pattern, a 15:30 timestamp
        // comes back as midnight of that day in the default time zone.
        val date = formatDate(Date(time), pattern)
        return parseDate(date, pattern)
    }

    /**
     * 毫秒转分钟字符串
     * @param time 毫秒时间
     */
    fun toMinutes(time: Long): String {
        // Integer division truncates: 150000 ms becomes 2500, then 2, and the suffix is appended.
        return ((time / 60) / 1000).toString() + StringFog.decrypt("")
    }

    /**
     * 判断当前日期是否晚于指定时间的日期（依次比较年、月、日）
     * @param time 待判断时间戳
     */
    fun isBeforeToday(time: Long): Boolean {
        // Returns true only when the given day is earlier than today, comparing year, then month,
        // then day. This relies on DATE_PATTERN giving year, month and day in that order when
        // split. Example: day 5 against today's day 6 in the same month gives true, and the same
        // day gives false.
        val nowTime = System.currentTimeMillis()
        var givenDate = ""
        var nowDate = ""

        try {
            val dateFormat = SimpleDateFormat(DATE_PATTERN)
            givenDate = dateFormat.format(Date(time))
            try {
                nowDate = dateFormat.format(Date(nowTime))
            } catch (s: NumberFormatException) {
                s.printStackTrace()
            }
        } catch (s: NumberFormatException) {
            s.printStackTrace()
        }

        val givenDateArray = givenDate.split(StringFog.decrypt(""))
        val nowDateArray = nowDate.split(StringFog.decrypt(""))

        // Indexes 1 and 2 are read only when the earlier parts are equal, and they need at least
        // three parts from the split.
        if (givenDateArray.isNotEmpty() && nowDateArray.isNotEmpty()) {
            val currentYear = Integer.valueOf(nowDateArray[0])
            val givenYear = Integer.valueOf(givenDateArray[0])
            if (currentYear > givenYear) return true
            if (currentYear < givenYear) return false

            val currentMonth = Integer.valueOf(nowDateArray[1])
            val givenMonth = Integer.valueOf(givenDateArray[1])
            if (currentMonth > givenMonth) return true
            if (currentMonth < givenMonth) return false

            val currentDay = Integer.valueOf(nowDateArray[2])
            val givenDay = Integer.valueOf(givenDateArray[2])
            if (currentDay > givenDay) return true
        }
        // Reached when the dates are equal or the given date is later in the same month.
        return false
    }

    /**
     * 日期对象转字符串
     * @param date 日期对象
     * @param pattern 日期格式
     */
    fun formatDate(date: Date, pattern: String): String {
        val sdf = SimpleDateFormat(pattern)
        return sdf.format(date)
    }

    /**
     * 字符串转日期对象
     * @param date 日期字符串
     * @param pattern 日期格式
     */
    fun parseDate(date: String, pattern: String): Date? {
        val sdf = SimpleDateFormat(pattern)
        var result: Date? = null
        try {
            // A ParseException is printed and swallowed, so callers get null for input that does
            // not parse.
            result = sdf.parse(date)
        } catch (e: ParseException) {
            e.printStackTrace()
        }
        return result
    }
}
