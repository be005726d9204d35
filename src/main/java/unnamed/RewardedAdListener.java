/*
 * Extends the full-screen listener with one extra callback carrying the reward amount and type.
 */
package unnamed;

/** Events of a shown AdMob rewarded ad: those of any full-screen ad plus the earned reward. */
public interface RewardedAdListener extends FullScreenAdListener {
    void onUserEarnedReward(int amount, String type);
}
