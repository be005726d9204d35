/*
 * Counts whole days between a given time and the app's first-install or last-update time, both
 * read from PackageManager. The four primary-slot methods all call slotOf, which counts from
 * install. The two secondary methods count from the last update. Each count can therefore be
 * changed in one place.
 */
package unnamed

import android.content.Context

/** Whole days from the app's first install (primary slot) or last update (secondary slot) to a given time. */
object TimeSlots {
    private const val DAY_MS = 24 * 60 * 60 * 1000L

    @JvmStatic
    fun slotOf(context: Context, timeMillis: Long): Int = daysSince(context, timeMillis, false)

    @JvmStatic
    fun getPrimarySlot(context: Context, timeMillis: Long): Int = slotOf(context, timeMillis)

    @JvmStatic
    fun getSlotIndex(context: Context, timeMillis: Long): Int = slotOf(context, timeMillis)

    @JvmStatic
    fun currentSlot(context: Context, timeMillis: Long): Int = slotOf(context, timeMillis)

    @JvmStatic
    fun getSecondarySlot(context: Context, timeMillis: Long): Int = daysSince(context, timeMillis, true)

    @JvmStatic
    fun getSlotCount(context: Context, timeMillis: Long): Int = getSecondarySlot(context, timeMillis)

    /**
     * Integer division truncates toward zero. For example, 36 hours after install gives 1, 12
     * hours before install gives 0, and 36 hours before gives -1. Any exception, such as the
     * package not being found, yields 0.
     */
    private fun daysSince(context: Context, timeMillis: Long, sinceUpdate: Boolean): Int = try {
        val info = context.packageManager.getPackageInfo(context.packageName, 0)
        val start = if (sinceUpdate) info.lastUpdateTime else info.firstInstallTime
        ((timeMillis - start) / DAY_MS).toInt()
    } catch (e: Exception) {
        0
    }
}
