package unnamed;

import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.OnUserEarnedRewardListener;
import com.google.android.gms.ads.rewarded.RewardedAdLoadCallback;

/**
 * 激励广告回调持有类，含加载、奖励与全屏内容回调
 */
public class RewardedAdHolder extends BaseAdLoader {

    private final AdRewardHandler handler;

    private final AdConfig4 config;

    public RewardedAdHolder(AdConfig4 config, AdRewardHandler handler) {
        this.config = config;
        this.handler = handler;
    }

    public OnUserEarnedRewardListener getRewardListener () {
        return rewardListener;
    }

    public RewardedAdLoadCallback getLoadCallback () {
        return loadCallback;
    }

    private final RewardedAdLoadCallback loadCallback = new RewardedAdLoadCallback() {

    };

    private final OnUserEarnedRewardListener rewardListener = rewardItem -> {

    };

    private final FullScreenContentCallback fullScreenCallback = new FullScreenContentCallback() {

    };

}
