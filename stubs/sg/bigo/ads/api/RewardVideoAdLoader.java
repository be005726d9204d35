// Stand-in for BIGO Ads' RewardVideoAdLoader and its Builder.
package sg.bigo.ads.api;

public class RewardVideoAdLoader extends AdLoader<RewardVideoAd, RewardVideoAdRequest> {
    RewardVideoAdLoader(AdLoadListener<RewardVideoAd> listener) {
        super(listener);
    }

    /**
     * Here the ad is built locally from the slot id, while BIGO loading fetches it remotely.
     */
    @Override
    RewardVideoAd create(RewardVideoAdRequest request) {
        return new RewardVideoAd(request.slotId);
    }

    public static class Builder {
        private AdLoadListener<RewardVideoAd> listener;

        public Builder withAdLoadListener(AdLoadListener<RewardVideoAd> listener) {
            this.listener = listener;
            return this;
        }

        public RewardVideoAdLoader build() {
            return new RewardVideoAdLoader(listener);
        }
    }
}
