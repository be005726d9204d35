package unnamed;

import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.OnUserEarnedRewardListener;
import com.google.android.gms.ads.rewarded.RewardItem;
import com.google.android.gms.ads.rewarded.RewardedAd;
import com.google.android.gms.ads.rewarded.RewardedAdLoadCallback;

/**
 * 激励广告回调持有类，含加载、奖励与全屏内容回调
 */
public class RewardedAdHolder extends BaseAdLoader {

    private final AdRewardHandler handler;

    private final RewardedAdListener rewardedListener;

    public RewardedAdHolder(RewardedAdListener rewardedListener, AdRewardHandler handler) {
        this.rewardedListener = rewardedListener;
        this.handler = handler;
        this.fullScreenCallback = contentCallback(rewardedListener);
    }

    public OnUserEarnedRewardListener getRewardListener () {
        return rewardListener;
    }

    public RewardedAdLoadCallback getLoadCallback () {
        return loadCallback;
    }

    private final RewardedAdLoadCallback loadCallback = new RewardedAdLoadCallback() {
        @Override
        public void onAdLoaded(RewardedAd ad) {
            handler.setRewardedAd(ad);
            ad.setFullScreenContentCallback(fullScreenCallback);
            notifyLoaded();
        }

        @Override
        public void onAdFailedToLoad(LoadAdError error) {
            notifyFailed(error.getCode(), error.getMessage());
        }
    };

    private final OnUserEarnedRewardListener rewardListener = new OnUserEarnedRewardListener() {
        @Override
        public void onUserEarnedReward(RewardItem rewardItem) {
            rewardedListener.onUserEarnedReward(rewardItem.getAmount(), rewardItem.getType());
        }
    };

    private final FullScreenContentCallback fullScreenCallback;

}
