/*
 * Receives the RewardedAd that a load produced, so the implementer can show it later.
 */
package unnamed;

import com.google.android.gms.ads.rewarded.RewardedAd;

/** Keeps the rewarded ad a load delivered. */
public interface AdRewardHandler {
    void setRewardedAd(RewardedAd ad);
}
