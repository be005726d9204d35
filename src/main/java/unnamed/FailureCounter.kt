/*
 * Keeps three failure counters that each load failure raises or resets, chosen by the failure's
 * format label, and empties the matching adapter list once a counter reaches MAX_FAIL_COUNT. The
 * counters live in the instance, so the same FailureCounter must be reused across failures for a
 * threshold to be reached. Callers pass the current lists on every call.
 */
package unnamed

import com.bytedance.sdk.openadsdk.core.cache.StringFog
import java.util.concurrent.CopyOnWriteArrayList

class FailureCounter(
    private var medationFaild: Int = 0,
    private var bidderFaild: Int = 0,
    private var nonBidderFaild: Int = 0
) {
    /**
     * A single threshold applies to medationFaild, bidderFaild and nonBidderFaild alike.
     */
    private val MAX_FAIL_COUNT = 3

    fun updateFailureCounts(
        errorMessage: String,
        formatLabel: String,
        adaptersList: CopyOnWriteArrayList<AdController>?,
        mAdapters: CopyOnWriteArrayList<AdController>?,
        failList: CopyOnWriteArrayList<AdController>?
    ) {
        // Each recognised label resets one counter and increments the other two, so a counter
        // holds the number of calls since the branch that resets it last ran; an unrecognised
        // label only logs a warning and changes no counter.
        when (formatLabel) {
            StringFog.decrypt("") -> {
                medationFaild++
                bidderFaild = 0
                nonBidderFaild++
            }

            StringFog.decrypt("") -> {
                medationFaild++
                bidderFaild++
                nonBidderFaild = 0
            }

            StringFog.decrypt("") -> {
                medationFaild = 0
                bidderFaild++
                nonBidderFaild++
            }

            else -> {
                SdkInitializer.logWarning(
                    "[" + formatLabel + StringFog.decrypt(""),
                    StringFog.decrypt("")
                )
            }
        }

        SdkInitializer.logError(
            StringFog.decrypt("") + errorMessage + StringFog.decrypt("") + formatLabel + StringFog.decrypt(""),
            StringFog.decrypt("")
        )

        // Counters are not reset here, so once one is at 3 or more, each later call that leaves it
        // there clears its list again; a null list is skipped.
        if (medationFaild >= MAX_FAIL_COUNT) {
            adaptersList?.clear()
            SdkInitializer.logError(
                StringFog.decrypt(""),
                StringFog.decrypt("")
            )
        }
        if (bidderFaild >= MAX_FAIL_COUNT) {
            mAdapters?.clear()
            SdkInitializer.logError(
                StringFog.decrypt(""),
                StringFog.decrypt("")
            )
        }
        if (nonBidderFaild >= MAX_FAIL_COUNT) {
            failList?.clear()
            SdkInitializer.logError(
                StringFog.decrypt(""),
                StringFog.decrypt("")
            )
        }
    }
}
