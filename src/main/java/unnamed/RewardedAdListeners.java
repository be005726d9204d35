/*
 * Groups the callbacks for one rewarded ad. The constructor builds a RewardedAdHolder from the
 * listener and handler, then keeps its load callback and reward listener so callers can hand them
 * to the ad SDK. Calls to load are passed straight on to that holder.
 */
package unnamed;

import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.OnUserEarnedRewardListener;
import com.google.android.gms.ads.rewarded.RewardedAdLoadCallback;

public class RewardedAdListeners extends BaseAdLoader {
    private final RewardedAdListener rewardedListener;
    private final AdRewardHandler handler;
    private final RewardedAdLoadCallback loadCallback;
    private final OnUserEarnedRewardListener rewardListener;
    private final FullScreenContentCallback contentCallback;
    private final RewardedAdHolder holder;

    /**
     * Instantiates a new Rewarded ad listeners.
     *
     * @param rewardedListener the listener of the shown ad
     * @param handler the handler
     */
    public RewardedAdListeners(RewardedAdListener rewardedListener, AdRewardHandler handler) {
        this.rewardedListener = rewardedListener;
        this.handler = handler;
        // The holder must exist before the lines below read their callbacks from it.
        this.holder = new RewardedAdHolder(rewardedListener, handler);
        this.loadCallback = holder.getLoadCallback();
        this.rewardListener = holder.getRewardListener();
        // No contentCallback method is declared in this class, so this calls the one it inherits,
        // built from the same listener that was given to the holder.
        this.contentCallback = contentCallback(rewardedListener);
    }

    @Override
    public void load(LoadListener listener) {
        // Loading is left entirely to the holder, which owns the load callback returned by
        // getLoadCallback.
        holder.load(listener);
    }

    public OnUserEarnedRewardListener getRewardListener() {
        return this.rewardListener;
    }

    public RewardedAdLoadCallback getLoadCallback() {
        return this.loadCallback;
    }
}
