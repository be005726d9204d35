// Stand-in for BIGO Ads' RewardVideoAd: a show reports opened/impression, the reward, then the ad closes.
package sg.bigo.ads.api;

public class RewardVideoAd extends BigoAd<RewardAdInteractionListener> {
    RewardVideoAd(String slotId) {
        super(slotId);
    }

    public void show() {
        // Rewards and closes at once, where BIGO Ads waits for the video.
        if (open()) main.post(() -> {
            listener.onAdRewarded();
            listener.onAdClosed();
        });
    }
}
