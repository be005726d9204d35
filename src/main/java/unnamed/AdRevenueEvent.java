/*
 * Holds one ad revenue record in public fields filled by chained setters, each returning this, so
 * a report can be built in one expression. toString prints every field for logs. revenue stays 0.0
 * and the strings stay null until they are set, and toString prints null for them.
 */
package unnamed;

/** One paid ad impression, reported through FirebaseManager.track. */
public class AdRevenueEvent {
    public String adUnitId;
    public double revenue;
    public String currency;
    public String network;
    public String source;
    public String placement;
    public String adType;

    public AdRevenueEvent setAdUnitId(String adUnitId) {
        this.adUnitId = adUnitId;
        return this;
    }

    /**
     * Alias of setAdUnitId, so both setter names fill the same field.
     */
    public AdRevenueEvent setAdUnit(String adUnitId) {
        return setAdUnitId(adUnitId);
    }

    public AdRevenueEvent setRevenue(double revenue) {
        this.revenue = revenue;
        return this;
    }

    public AdRevenueEvent setCurrency(String currency) {
        this.currency = currency;
        return this;
    }

    public AdRevenueEvent setNetworkName(String network) {
        this.network = network;
        return this;
    }

    public AdRevenueEvent setAdSource(String source) {
        this.source = source;
        return this;
    }

    /**
     * Alias of setAdSource; both names write the source field.
     */
    public AdRevenueEvent setSource(String source) {
        return setAdSource(source);
    }

    public AdRevenueEvent setPlacement(String placement) {
        this.placement = placement;
        return this;
    }

    public AdRevenueEvent setAdType(String adType) {
        this.adType = adType;
        return this;
    }

    @Override
    public String toString() {
        return "AdRevenueEvent{adUnitId=" + adUnitId + ", revenue=" + revenue + ", currency=" + currency
                + ", network=" + network + ", source=" + source + ", placement=" + placement + ", adType=" + adType + "}";
    }
}
