/*
 * Contract for a store keyed by pack id, with insert, prefetch, removal and a readiness check.
 */
package unnamed

interface DataStore {
    fun remove(packId: String)
    fun prefetch(packId: String)

    fun insert(
        packId: String,
        bundle: AdUnitConfig.RequestConfig?
    ): Int
    fun isReady(): Boolean
}
