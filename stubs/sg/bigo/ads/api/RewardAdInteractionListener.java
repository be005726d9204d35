// Stand-in for BIGO Ads' RewardAdInteractionListener (adds the reward).
package sg.bigo.ads.api;

public interface RewardAdInteractionListener extends AdInteractionListener {
    void onAdRewarded();
}
