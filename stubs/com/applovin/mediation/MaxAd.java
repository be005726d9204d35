// Stand-in for AppLovin MAX's MaxAd: the ad unit, the network that served it and its revenue.
package com.applovin.mediation;

public interface MaxAd {
    String getAdUnitId();

    String getNetworkName();

    double getRevenue();
}
