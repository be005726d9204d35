package unnamed;

/** Sends the ad revenue events RevenueTracker decides on through AdManager; nothing is sent before AdManager starts. */
public final class RevenueReporter {
    private RevenueReporter() {
    }

    private static EventBuilder event(String name) {
        AdManager manager = AdManager.getInstance();
        return manager == null ? null : manager.event(name);
    }

    /** One ad's paid revenue with where it came from. */
    public static void reportRevenue(AdRevenueEvent e) {
        EventBuilder event = event("ad_revenue");
        if (event != null) {
            event.addParam("revenue", e.revenue).addParam("currency", e.currency).addParam("network", e.network)
                    .addParam("source", e.source).addParam("ad_unit", e.adUnitId).addParam("placement", e.placement)
                    .addParam("ad_type", e.adType).send();
        }
    }

    /** One ad's value only. */
    public static void reportAdValue(AdRevenueEvent e) {
        EventBuilder event = event("ad_value");
        if (event != null) {
            event.addParam("value", e.revenue).addParam("currency", e.currency).send();
        }
    }

    /** The day's revenue crossed the threshold named key. */
    public static void reportThresholdReached(String key, double threshold, String currency) {
        EventBuilder event = event("revenue_threshold");
        if (event != null) {
            event.addParam("threshold_key", key).addParam("value", threshold).addParam("currency", currency).send();
        }
    }

    /** Revenue gathered since the last report, sent once it reaches a cent. */
    public static void reportAccumulatedRevenue(double revenue, String currency) {
        EventBuilder event = event("revenue_accumulated");
        if (event != null) {
            event.addParam("value", revenue).addParam("currency", currency).send();
        }
    }
}
