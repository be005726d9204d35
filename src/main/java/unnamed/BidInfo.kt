/*
 * Holds one bid's price, floor, currency and source name, with price and floor defaulting to 0.0.
 */
package unnamed

class BidInfo constructor(
    private val price: Double = 0.0,
    private val currency: AdController,
    private val sourceName: String,
    private val floor: Double = 0.0,
    private val fallbackCurrency: AdController? = null,
    private val floorText: String = "") {

    fun getFallbackCurrency(): AdController? = fallbackCurrency

    fun getFloorText(): String = floorText

    fun getPrice(): Double = price

    fun getFloor(): Double = floor

    fun getSourceName(): String = sourceName

    fun getCurrency(): AdController = currency

    /**
     * A floor of zero or below gives an empty string; a floor of 1.5 gives "1.5".
     */
    fun formatFloor(): String {
        if (floor <= 0) {
            return ""
        }
        return floor.toString()
    }
}
