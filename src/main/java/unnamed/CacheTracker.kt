/*
 * Per-unit rate limiting for the fill trackers. prefetch raises a unit's stored count and remove
 * lowers it; evaluate turns that count and the stored block start into a verdict. A block start of
 * zero means no block is running.
 */
package unnamed

/**
 * Base of the fill trackers (FillTracker, AdmTracker): counts the events of each ad unit in a
 * CounterStore and blocks a unit for [expireMinutes] once it reaches [maxCount] events.
 * [status] is the last verdict: 0 lets the unit load, anything else blocks it.
 */
abstract class CacheTracker {
    /**
     * A subclass must assign this before any other member runs; a lateinit read before assignment
     * throws.
     */
    protected lateinit var storage: CounterStore
    protected var status = 0
    protected var expireMinutes = 5
    protected var maxCount = 80

    abstract fun getLogPrefix(): String

    protected fun log(message: String) {
        FillStateIdSwitch.log(FillStateIdSwitch.TAG, getLogPrefix() + message)
    }

    /** 1 while the unit's block lasts or once its event count reaches [maxCount]; else 0. */
    protected fun evaluate(adUnitId: String): Int {
        val blockedAt = storage.getTime(adUnitId)
        if (blockedAt > 0) {
            // Whole minutes since the block began, truncated, so 299999 ms gives 4.
            val elapsed = ((System.currentTimeMillis() - blockedAt) / 60000L).toInt()
            // With the default expireMinutes of 5, a unit blocked 4 minutes ago stays blocked; at
            // 5 minutes the block has run out.
            if (elapsed < expireMinutes) {
                onLimitReached(adUnitId, expireMinutes, elapsed, storage.getStoredCount(adUnitId), maxCount)
                return 1
            }
            // Clearing the start ends the block. This method does not clear the count, so the
            // check below can start a new block at once.
            storage.setTimestamp(adUnitId, 0)
            onExpired(adUnitId)
        }
        // With the default maxCount of 80, reaching 80 counted events starts a block and the unit
        // is refused.
        if (storage.getStoredCount(adUnitId) >= maxCount) {
            recordAccess(adUnitId)
            return 1
        }
        return 0
    }

    /** Starts the unit's block now. */
    protected fun recordAccess(adUnitId: String) {
        storage.setTimestamp(adUnitId, System.currentTimeMillis())
    }

    /** Counts one event of the unit. */
    fun prefetch(packId: String) {
        // One event raises three counters in the store; evaluate reads only the stored count, and
        // the default onRemoved lowers only that one.
        storage.increment(packId)
        storage.addStoredCount(packId, 1)
        storage.addCount(packId, 1)
    }

    /** Takes one event of the unit back. */
    fun remove(packId: String) {
        onRemoved(packId)
    }

    open fun onRemoved(adId: String) {
        // The default undo lowers only the stored count and leaves the other two counters raised.
        storage.addStoredCount(adId, -1)
    }

    open fun onExpired(adId: String) {
    }

    open fun onLimitReached(adId: String, waitTime: Int, elapsed: Int, totalLimit: Int, limit: Int) {
    }
}
