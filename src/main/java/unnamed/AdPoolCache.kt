/*
 * Keeps ready ad controllers in three per-key lists (priority, secondary and standard), each a
 * CopyOnWriteArrayList inside a ConcurrentHashMap, so threads can read and change them without
 * explicit locks. addBid puts each incoming controller into one list based on whether the request
 * is rewarded and on its provider type, and stores a cache timestamp in preferences under the
 * response string. selectWinner scans all three lists for the highest and second-highest eCPM,
 * passes each loser a BidInfo about the winner, and updates a per-key FailureCounter. pollBid and
 * peekBid read only the standard list, and pollBid drops an entry whose stored timestamp is older
 * than the TTL from getCacheTtl.
 */
package unnamed

import com.bytedance.sdk.openadsdk.core.cache.StringFog
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.CopyOnWriteArrayList
import kotlin.time.Duration.Companion.days
import kotlin.time.Duration.Companion.hours
import kotlin.time.Duration.Companion.minutes

object AdPoolCache {
    /**
     * Returns the object itself, so callers using an instance accessor and callers using the
     * object name share the same pools.
     */
    val instance: AdPoolCache get() = this
    private val SDK_NAME = StringFog.decrypt("")
    private val PREF_KEY_PREFIX = StringFog.decrypt("")
    /**
     * Each map is keyed by the ad unit id that addBid reads from the request, and lists are never
     * removed from a map here, only emptied.
     */
    private val standardPool = ConcurrentHashMap<String, CopyOnWriteArrayList<AdController>>()
    private val priorityPool = ConcurrentHashMap<String, CopyOnWriteArrayList<AdController>>()
    private val secondaryPool = ConcurrentHashMap<String, CopyOnWriteArrayList<AdController>>()
    /**
     * Holds one FailureCounter per key, created the first time selectWinner finds a winner for
     * that key.
     */
    private val failureCounters = ConcurrentHashMap<String, FailureCounter>()

    /**
     * Shared by pollBid and peekBid, but the only assignment here sets it to 0, so peekBid in
     * practice reads the head of the list.
     */
    @Volatile
    private var currentIndex = 0
    /**
     * Lazy, so SdkInitializer.context is read on first use rather than when the object is first
     * loaded.
     */
    private val prefs by lazy {
        PrefsStoreProvider.getDefault(SdkInitializer.context)
    }


    /**
     * Returns true only when a priority list exists for the key and holds at least one entry;
     * otherwise it logs the size, which is null when there is no list.
     */
    fun hasBids(key: String): Boolean {
        if (priorityPool[key].isNullOrEmpty()) {
            SdkInitializer.logError(StringFog.decrypt("") + priorityPool[key]?.size, SDK_NAME)
            return false
        }
        return priorityPool[key]!!.size > 0
    }


    fun hasSecondaryBids(key: String): Boolean {
        if (secondaryPool[key].isNullOrEmpty()) {
            SdkInitializer.logError(StringFog.decrypt("") + secondaryPool[key]?.size, SDK_NAME)
            return false
        }
        return secondaryPool[key]!!.size > 0
    }

    fun hasStandardBids(key: String): Boolean {
        if (standardPool[key].isNullOrEmpty()) {
            SdkInitializer.logError(StringFog.decrypt("") + standardPool[key]?.size, SDK_NAME)
            return false
        }
        return standardPool[key]!!.size > 0
    }

    /**
     * Short-circuits at the first list that has entries, so the later checks and their logging are
     * skipped.
     */
    fun hasAnyBids(key: String): Boolean {
        return hasBids(key) ||  hasSecondaryBids(key) || hasStandardBids(key)
    }


    /**
     * Stops at the first empty list, so only that list's emptiness is logged.
     */
    fun hasBidsInAllPools(key: String): Boolean {
        return hasBids(key) &&  hasSecondaryBids(key) && hasStandardBids(key)
    }


    fun addBid(key: String, adRevenue: Double, adRequest: AdRequestConfig, adController: AdController) {

        val adUnitId = adRequest.getAdUnitId()
        val adResponse = adController.unitRequest.getResponse()
        val adInfo = adRequest.getAdInfo(key)
        // Uses the passed revenue only when it is positive, then the request's ad info, then 0.0;
        // for example, adRevenue 0 with an ad info revenue of 1.5 gives 1.5, and -1 with no ad
        // info gives 0.0.
        val revenue = if (adRevenue > 0) adRevenue else adInfo?.getRevenue() ?: 0.0
        val finalRevenue = if (revenue.isNaN()) 0.0 else revenue
        val priceSource = adInfo?.getProviderType()
        SdkInitializer.logInfo(StringFog.decrypt("") +priceSource + StringFog.decrypt("") +adInfo?.getProviderName() +StringFog.decrypt("") +adUnitId +StringFog.decrypt("") +key+StringFog.decrypt("") +finalRevenue +StringFog.decrypt("") +adRevenue +StringFog.decrypt("") +adInfo?.getRevenue(), SDK_NAME)
        // The eCPM is set before placement because the standard-list ordering and selectWinner
        // both compare against it.
        adController.setEcpm(finalRevenue, adInfo?.getProviderName())

        val isRewarded = adRequest.isRewarded()
        // Only rewarded requests whose provider type matches one of two fixed strings reach the
        // first two branches; all other requests, including every non-rewarded one, go to the
        // standard list.
        when {
            isRewarded && priceSource == StringFog.decrypt("") -> {
                // computeIfAbsent creates the list atomically, and the controller is skipped if
                // the same instance is already present or another entry has the same response
                // string.
                priorityPool.computeIfAbsent(adUnitId) { CopyOnWriteArrayList() }.apply {
                    if (!contains(adController) && isNotDuplicate(this, adResponse)) {
                        add(adController)
                        SdkInitializer.logError(adUnitId + StringFog.decrypt("") + size + StringFog.decrypt(""), SDK_NAME)
                    }
                }
            }

            isRewarded && priceSource == StringFog.decrypt("") -> {
                secondaryPool.computeIfAbsent(adUnitId) { CopyOnWriteArrayList() }.apply {
                    if (!contains(adController) && isNotDuplicate(this, adResponse)) {
                        add(adController)
                        SdkInitializer.logError(adUnitId + StringFog.decrypt("") + size + StringFog.decrypt(""), SDK_NAME)
                    }
                }
            }

            else -> {
                standardPool.computeIfAbsent(adUnitId) { CopyOnWriteArrayList() }.apply {
                    // return@apply only leaves this block, so the timestamp write and event log
                    // after the when still run for a rejected controller.
                    if (contains(adController) || !isNotDuplicate(this, adResponse)) {
                        SdkInitializer.logError(adResponse + StringFog.decrypt(""), SDK_NAME)
                        return@apply
                    }
                    // Controllers of this provider type go to the front no matter their price.
                    if (priceSource == StringFog.decrypt("")) {
                        this.add(0, adController)
                    } else if (this.isNotEmpty()) {
                        // Places the controller before the first entry whose label is neither of
                        // two fixed labels and whose eCPM is lower, or before the first such entry
                        // for a matching provider type; with eligible eCPMs [5, 3, 1], a new 4 is
                        // inserted at index 1, giving [5, 4, 3, 1]. The loop walks a snapshot, so
                        // the insert does not disturb it, and break ends the walk right away.
                        for ((index, controller) in this.withIndex()) {
                            if (adResponse == controller.unitRequest.getResponse()) {
                                SdkInitializer.logError(adResponse + StringFog.decrypt(""), SDK_NAME)
                                continue
                            }

                            val label = controller.unitRequest.label
                            val shouldInsert =
                                (label != StringFog.decrypt("") && label != StringFog.decrypt("")) &&
                                        (priceSource == StringFog.decrypt("") || finalRevenue > controller.getEcpm())

                            if (shouldInsert) {
                                this.add(index, adController)
                                break
                            }
                            // 遍历到末尾仍未插入时追加到队尾
                            if (index == this.size - 1) {
                                this.add(adController)
                            }
                        }
                    } else {
                        this.add(adController)
                    }
                    // Builds a dump of the list order after insertion, for the log only.
                    val stringBuilder = StringBuilder()
                    forEach { stringBuilder.append("[" + it.unitRequest.label + "-" + it.unitRequest.sessionId + "-" + it.unitRequest.getResponse() + StringFog.decrypt("")) }
                    SdkInitializer.logError(adUnitId + StringFog.decrypt("") + size + StringFog.decrypt("") + stringBuilder, SDK_NAME)
                }
            }
        }
        val cacheTimestamp = System.currentTimeMillis()
        // Written even when the controller was not added, so a repeated response string gets its
        // timestamp refreshed; validateBid later reads this value to decide expiry.
        prefs.putLong(PREF_KEY_PREFIX + adResponse, cacheTimestamp)
        val fillReason = adInfo?.getProviderName() ?: ""
        logAdEvent(adUnitId, adRequest.getAdProviderCode(), fillReason, adRequest.getAdFormat(), StringFog.decrypt("") + finalRevenue)
    }

    /**
     * Tracks the highest and second-highest eCPM across the priority, secondary and standard
     * lists, in that order. For eCPMs 2, 5, 3: 2 seeds the winner; 5 beats it, so 2 becomes second
     * and a loser; 3 is not higher than 5 but beats 2, so it becomes second and a loser. A tie
     * with the current maximum counts as a loser.
     */
    fun selectWinner(key: String): BidInfo? {
        var maxEcpm = 0.0
        var secondMaxBid = 0.0
        var winningCadBid: AdController? = null
        var secondMaxCadBid: AdController? = null
        var currency = ""
        var secondCurrency = ""
        var responseA = ""
        val losers = mutableSetOf<BidInfo>()
        // Shared across the three scans, so only the very first entry overall seeds the winner.
        var isFirst = true


        fun selectBestBids(pool: ConcurrentHashMap<String, CopyOnWriteArrayList<AdController>>) {
            pool[key]?.forEach { bid ->
                if (isFirst && bid != null) {
                    isFirst = false
                    maxEcpm = bid.getEcpm()
                    winningCadBid = bid
                    currency = bid.currency
                } else {
                    // A bid that beats the winner moves the old winner into the second slot and
                    // into losers.
                    if (bid.getEcpm() > maxEcpm) {
                        secondMaxBid = maxEcpm
                        secondMaxCadBid = winningCadBid
                        secondCurrency = currency
                        maxEcpm = bid.getEcpm()
                        winningCadBid = bid
                        currency = bid.currency

                        responseA = bid.unitRequest.label
                        val secondMaxCadBidNull = secondMaxCadBid
                        if (secondMaxCadBidNull != null) {
                            SdkInitializer.logError(StringFog.decrypt("") + key + StringFog.decrypt("") + secondCurrency + StringFog.decrypt("") + secondMaxCadBidNull.unitRequest.getResponse() + " ", SDK_NAME)
                            losers.add(BidInfo(secondMaxBid, secondMaxCadBidNull, secondCurrency))
                        }
                    } else {
                        // secondMaxBid starts at 0.0, so a loser with an eCPM of zero or less
                        // never takes the second slot.
                        if (bid.getEcpm() > secondMaxBid) {
                            secondMaxBid = bid.getEcpm()
                            secondMaxCadBid = bid
                            secondCurrency = bid.currency
                        }
                        SdkInitializer.logError(StringFog.decrypt("") + key + StringFog.decrypt("") + bid.currency + StringFog.decrypt("") + bid.unitRequest.getResponse() + " ", SDK_NAME)
                        losers.add(BidInfo(bid.getEcpm(), bid, bid.currency))
                    }
                }
            }
        }

        // 依次遍历三个池，按价格选出最高价作为胜出者
        selectBestBids(priorityPool)
        selectBestBids(secondaryPool)
        selectBestBids(standardPool)


        // Copied to a local val because the captured var cannot be smart-cast to non-null.
        val winningBid = winningCadBid
        if (winningBid == null) {
            SdkInitializer.logError(StringFog.decrypt("") + key + StringFog.decrypt("") + winningCadBid + StringFog.decrypt("") + maxEcpm, SDK_NAME)
            return null
        }
        // Each loser receives, through setBid on what its getCurrency returns, a BidInfo built
        // from the winner's price, controller and currency, followed by three of the loser's own
        // values.
        losers.forEach { n ->
            n.getCurrency().setBid(BidInfo(maxEcpm, winningBid, currency, n.getPrice(), n.getCurrency(), n.getSourceName()))
        }
        SdkInitializer.logError(StringFog.decrypt("") + maxEcpm + StringFog.decrypt("") + winningBid.unitRequest.getResponse() + StringFog.decrypt("") + secondMaxBid + StringFog.decrypt("") + secondMaxCadBid?.unitRequest?.getResponse(), SDK_NAME)

        val label = winningBid.unitRequest.label
        val failureCounter = failureCounters.getOrPut(key) { FailureCounter() }
        // Any of the three lists may be null here when no list exists for the key.
        failureCounter.updateFailureCounts(key, label, priorityPool[key], secondaryPool[key], standardPool[key])
        // With a single entry in all lists, the second price is 0.0 and the second controller and
        // currency are null and empty.
        return BidInfo(maxEcpm, winningBid, currency, secondMaxBid, secondMaxCadBid, secondCurrency)
    }


    /**
     * Reads only the standard list and resets currentIndex to 0, so for a non-empty list the
     * bounds check below cannot fire. A valid head stays in the list; an expired head is destroyed
     * and removed by validateBid, and null is returned.
     */
    fun pollBid(key: String): AdController? {
        // 拉取普通单一池的 adController
        val pool = standardPool[key]
        if (pool != null && pool.size != 0) {
            currentIndex = 0
            SdkInitializer.logError(StringFog.decrypt("") + pool.size + StringFog.decrypt("") + currentIndex + "]", SDK_NAME)
            if (currentIndex >= pool.size) {
                SdkInitializer.logWarning(StringFog.decrypt("") + currentIndex + StringFog.decrypt(""), SDK_NAME)
                return null
            }
            return validateBid(pool[currentIndex], pool)
        }
        SdkInitializer.logError(StringFog.decrypt("") + pool?.size + StringFog.decrypt("") + currentIndex + "]", SDK_NAME)
        return null
    }

    /**
     * Unlike pollBid, it returns the entry without any expiry check.
     */
    fun peekBid(key: String): AdController? {
        // 拉取普通单一池的 adController
        val pool = standardPool[key]
        if (pool != null && pool.size != 0 && currentIndex < pool.size) {
            return pool[currentIndex]
        }
        SdkInitializer.logWarning(StringFog.decrypt("") + pool?.size + StringFog.decrypt("") + currentIndex + "]", SDK_NAME)
        return null
    }


    /**
     * Looks up lists by the controller's slotId and tries priority, secondary, then standard,
     * stopping after the first removal; nothing is logged if no list held it.
     */
    fun removeBid(adController: AdController) {
        val key = adController.unitRequest.slotId
        val adResponse = adController.unitRequest.getResponse()
        when (removeFromPool(key, adController, priorityPool)) {
            true -> {
                SdkInitializer.logError(StringFog.decrypt("") + adResponse + StringFog.decrypt(""), SDK_NAME)
            }

            false -> {
                if (removeFromPool(key, adController, secondaryPool)) {
                    SdkInitializer.logError(StringFog.decrypt("") + adResponse + StringFog.decrypt(""), SDK_NAME)
                } else if (removeFromPool(key, adController, standardPool)) {
                    SdkInitializer.logError(StringFog.decrypt("") + adResponse + StringFog.decrypt(""), SDK_NAME)
                }
            }
        }
    }

    /**
     * The first matching entry is removed through removeBid, which uses that controller's own
     * slotId rather than this key to find its list.
     */
    fun discardBid(key: String, adResponse: String) {
        if (!removeMatchingBid(key, adResponse, priorityPool) && !removeMatchingBid(key, adResponse, secondaryPool) && !removeMatchingBid(key, adResponse, standardPool)) {
            SdkInitializer.logWarning(StringFog.decrypt("") + adResponse + StringFog.decrypt(""), SDK_NAME)
        }
    }


    /**
     * Returns false when there is no list for the key, when the list is empty, or when remove
     * finds no equal element.
     */
    private fun removeFromPool(key: String, adController: AdController, pool: ConcurrentHashMap<String, CopyOnWriteArrayList<AdController>>): Boolean {
        return pool[key]?.let { list ->
            if (list.size > 0 && list.remove(adController)) {
                true
            } else {
                false
            }
        } ?: false
    }

    private fun removeMatchingBid(key: String, adResponse: String, pool: ConcurrentHashMap<String, CopyOnWriteArrayList<AdController>>): Boolean {
        val bid = pool[key]?.firstOrNull { it.unitRequest.getResponse() == adResponse }
        bid?.let {
            removeBid(it)
            return true
        }
        return false
    }

    /**
     * Logs a check event, then compares elapsed time since the timestamp addBid stored for this
     * response against the TTL. With a 45-minute TTL and a timestamp from 50 minutes ago, 50 > 45,
     * so the controller is destroyed and null is returned.
     */
    private fun validateBid(bid: AdController, list: CopyOnWriteArrayList<AdController>?): AdController? {
        // 验证缓存有效性
        val adResponse = bid.unitRequest
        val key = adResponse.adUnitId
        val slotId = adResponse.slotId
        val adType = adResponse.adType
        val label = adResponse.label
        val adFormat = adResponse.config
        logAdEvent(slotId, adType, label, adFormat, StringFog.decrypt(""))

        val timestamp = prefs.getLong(PREF_KEY_PREFIX + adResponse.getResponse())
        // The TTL depends on the ad unit id and on the label of the request's config.
        val expiry = getCacheTtl(key, adResponse.config.label)
        val now = System.currentTimeMillis()
        return if (now - timestamp > expiry) {
            logAdEvent(slotId, adType, label, adFormat, StringFog.decrypt("") + DateUtils.formatMillis(timestamp, StringFog.decrypt("")) + StringFog.decrypt("") + DateUtils.toMinutes(expiry) + StringFog.decrypt(""))
            bid.destroy()
            // list 为空时只销毁，不从池移除
            list?.remove(bid)
            null
        } else {
            logAdEvent(slotId, adType, label, adFormat, StringFog.decrypt("") + DateUtils.formatMillis(timestamp, StringFog.decrypt("")) + StringFog.decrypt("") + DateUtils.toMinutes(expiry) + StringFog.decrypt(""))
            bid
        }
    }

    /**
     * Four fixed keys get 30 days. A fifth gets 4 hours for the interstitial format label and 30
     * days otherwise. Every other key gets 45 minutes, and the first matching branch wins.
     */
    private fun getCacheTtl(key: String, adFormat: String): Long {
        return when (key) {
            StringFog.decrypt("") -> 30.days.inWholeMilliseconds
            StringFog.decrypt("") -> 30.days.inWholeMilliseconds
            StringFog.decrypt("") -> 30.days.inWholeMilliseconds
            StringFog.decrypt("") -> 30.days.inWholeMilliseconds
            StringFog.decrypt("") -> {
                when (adFormat) {
                    AdFormat.FACTORY.interstitial.label -> 4.hours.inWholeMilliseconds
                    else -> 30.days.inWholeMilliseconds
                }
            }

            else -> 45.minutes.inWholeMilliseconds
        }
    }

    /**
     * Scans the whole list comparing response strings and logs when a match is found; returns true
     * when the response is not yet present.
     */
    fun isNotDuplicate(cache: CopyOnWriteArrayList<AdController>, adResponse: String): Boolean {
        // 判断重复adResponse;
        val exists = cache.any { bid -> bid.unitRequest.getResponse() == adResponse }
        if (exists) {
            SdkInitializer.logError(adResponse + StringFog.decrypt(""), SDK_NAME)
        }
        return !exists
    }

    /**
     * Writes one info line holding the type, slot, format, label, the current time and the event
     * text.
     */
    fun logAdEvent(slotId: String, adType: String, label: String, adFormat: AdFormat, event: String) {
        SdkInitializer.logInfo(
            "[" + adType + StringFog.decrypt("") + slotId + StringFog.decrypt("") + adFormat + StringFog.decrypt("") + label + StringFog.decrypt("") + DateUtils.formatMillis(System.currentTimeMillis(), StringFog.decrypt("")) + StringFog.decrypt("") + event, SDK_NAME)
    }
}
