// Stand-in for LevelPlay's LevelPlayRewardedVideoManualListener (manually loaded rewarded video events).
package com.ironsource.mediationsdk.sdk;

import com.ironsource.mediationsdk.adunit.adapter.utility.AdInfo;
import com.ironsource.mediationsdk.logger.IronSourceError;
import com.ironsource.mediationsdk.model.Placement;

public interface LevelPlayRewardedVideoManualListener {
    void onAdOpened(AdInfo adInfo);

    void onAdReady(AdInfo adInfo);

    void onAdShowFailed(IronSourceError error, AdInfo adInfo);

    void onAdRewarded(Placement placement, AdInfo adInfo);

    void onAdLoadFailed(IronSourceError error);

    void onAdClosed(AdInfo adInfo);

    void onAdClicked(Placement placement, AdInfo adInfo);
}
