/*
 * Static senders that turn revenue figures into named analytics events through AdManager's
 * builder: event name, chained parameters, then send. Each method has one event name and a fixed
 * set of parameter keys. Renaming a key changes the data the receiving side gets.
 */
package unnamed;

/** Sends the ad revenue events RevenueTracker decides on through AdManager. */
public final class RevenueReporter {
    private RevenueReporter() {
    }

    /** One ad's paid revenue with where it came from. */
    public static void reportRevenue(AdRevenueEvent e) {
        // The full record: every field of the AdRevenueEvent is sent, and the amount goes under
        // the key revenue rather than value, unlike the other three events.
        AdManager.getInstance().event("ad_revenue").addParam("revenue", e.revenue).addParam("currency", e.currency)
                .addParam("network", e.network).addParam("source", e.source).addParam("ad_unit", e.adUnitId)
                .addParam("placement", e.placement).addParam("ad_type", e.adType).send();
    }

    /** One ad's value only. */
    public static void reportAdValue(AdRevenueEvent e) {
        AdManager.getInstance().event("ad_value").addParam("value", e.revenue).addParam("currency", e.currency).send();
    }

    /** The day's revenue crossed the threshold named key. */
    public static void reportThresholdReached(String key, double threshold, String currency) {
        AdManager.getInstance().event("revenue_threshold").addParam("threshold_key", key).addParam("value", threshold)
                .addParam("currency", currency).send();
    }

    /** Revenue gathered since the last report, sent once it reaches a cent. */
    public static void reportAccumulatedRevenue(double revenue, String currency) {
        AdManager.getInstance().event("revenue_accumulated").addParam("value", revenue).addParam("currency", currency)
                .send();
    }
}
