// Stand-in for BIGO Ads' InterstitialAdLoader and its Builder.
package sg.bigo.ads.api;

public class InterstitialAdLoader extends AdLoader<InterstitialAd, InterstitialAdRequest> {
    InterstitialAdLoader(AdLoadListener<InterstitialAd> listener) {
        super(listener);
    }

    /**
     * Here the ad is built locally from the slot id, while BIGO loading fetches it remotely.
     */
    @Override
    InterstitialAd create(InterstitialAdRequest request) {
        return new InterstitialAd(request.slotId);
    }

    public static class Builder {
        private AdLoadListener<InterstitialAd> listener;

        public Builder withAdLoadListener(AdLoadListener<InterstitialAd> listener) {
            this.listener = listener;
            return this;
        }

        public InterstitialAdLoader build() {
            return new InterstitialAdLoader(listener);
        }
    }
}
