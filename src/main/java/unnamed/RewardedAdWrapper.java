package unnamed;

import com.google.android.gms.ads.rewarded.RewardedAd;
import com.google.android.gms.ads.rewarded.RewardedAdCallback;
import com.google.android.gms.ads.rewarded.RewardedAdLoadCallback;

public class RewardedAdWrapper {
    private RewardedAdListener rewardedListener;
    private LoadListener loadAdListener;
    private RewardedAdLoadCallback adLoadCallback;
    private RewardedAdCallback mAdCallback;
    private RewardedAd mAd;

    /**
     * Instantiates a new Rewarded ad wrapper.
     *
     * @param ad     the rewarded ad
     * @param rewardedListener the listener of the shown ad
     */
    public RewardedAdWrapper(RewardedAd ad, RewardedAdListener rewardedListener) {
        this.adLoadCallback = new RewardedAdLoadCallback() {
        };
        this.mAdCallback = new RewardedAdCallback() {
        };
        this.mAd = ad;
        this.rewardedListener = rewardedListener;
    }

    /**
     * Gets m ad callback.
     *
     * @return the m ad callback
     */
    public RewardedAdCallback getmAdCallback() {
        return this.mAdCallback;
    }

    /**
     * Sets load ad listener.
     *
     * @param listener the listener
     */
    public void setLoadAdListener(LoadListener listener) {
        this.loadAdListener = listener;
    }

    /**
     * Gets ad load callback.
     *
     * @return the ad load callback
     */
    public RewardedAdLoadCallback getAdLoadCallback() {
        return this.adLoadCallback;
    }
}
