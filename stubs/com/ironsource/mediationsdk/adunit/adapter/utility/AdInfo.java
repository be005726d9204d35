// Stand-in for LevelPlay's AdInfo: the ad unit, network, instance and revenue of a loaded ad.
package com.ironsource.mediationsdk.adunit.adapter.utility;

public class AdInfo {
    private final String adUnit;
    private final String adNetwork;
    private final String instanceId;
    private final Double revenue;

    public AdInfo(String adUnit, String adNetwork, String instanceId, Double revenue) {
        this.adUnit = adUnit;
        this.adNetwork = adNetwork;
        this.instanceId = instanceId;
        this.revenue = revenue;
    }

    public String getAdUnit() {
        return adUnit;
    }

    public String getAdNetwork() {
        return adNetwork;
    }

    public String getInstanceId() {
        return instanceId;
    }

    public Double getRevenue() {
        return revenue;
    }

    @Override
    public String toString() {
        return "AdInfo[" + adUnit + "," + adNetwork + "," + instanceId + "," + revenue + "]";
    }
}
