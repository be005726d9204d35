// Stand-in for BIGO Ads' SplashAdLoader and its Builder.
package sg.bigo.ads.api;

public class SplashAdLoader extends AdLoader<SplashAd, SplashAdRequest> {
    SplashAdLoader(AdLoadListener<SplashAd> listener) {
        super(listener);
    }

    /**
     * Here the splash is built locally from the slot id, while BIGO loading fetches it remotely.
     */
    @Override
    SplashAd create(SplashAdRequest request) {
        return new SplashAd(request.slotId);
    }

    public static class Builder {
        private AdLoadListener<SplashAd> listener;

        public Builder withAdLoadListener(AdLoadListener<SplashAd> listener) {
            this.listener = listener;
            return this;
        }

        public SplashAdLoader build() {
            return new SplashAdLoader(listener);
        }
    }
}
