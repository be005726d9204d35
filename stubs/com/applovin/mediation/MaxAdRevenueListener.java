// Stand-in for AppLovin MAX's MaxAdRevenueListener (revenue of a displayed ad).
package com.applovin.mediation;

public interface MaxAdRevenueListener {
    void onAdRevenuePaid(MaxAd ad);
}
