// Stand-in for AppLovin MAX's MaxAdViewAdListener (adds expand and collapse of an ad view).
package com.applovin.mediation;

public interface MaxAdViewAdListener extends MaxAdListener {
    void onAdExpanded(MaxAd ad);

    void onAdCollapsed(MaxAd ad);
}
