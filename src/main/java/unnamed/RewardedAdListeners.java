package unnamed;

import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.OnUserEarnedRewardListener;
import com.google.android.gms.ads.rewarded.RewardedAdLoadCallback;

public class RewardedAdListeners extends BaseRewardedAdListener {
    private final RewardedAdLoadCallback loadCallback = new RewardedAdLoadCallback() {

    };
    private final OnUserEarnedRewardListener rewardListener = new OnUserEarnedRewardListener() {

    };
    private final FullScreenContentCallback contentCallback = new FullScreenContentCallback() {

    };
    private final AdConfig4 config;
    private final AdUnitConfig handler;

    /**
     * Instantiates a new Rewarded ad listeners.
     *
     * @param config  the config
     * @param handler the handler
     */
    public RewardedAdListeners(AdConfig4 config, AdUnitConfig handler) {
        this.config = config;
        this.handler = handler;
    }

    public OnUserEarnedRewardListener getRewardListener() {
        return this.rewardListener;
    }

    public RewardedAdLoadCallback getLoadCallback() {
        return this.loadCallback;
    }
}
