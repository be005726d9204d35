// Stand-in for BIGO Ads' SplashAdRequest and its Builder (slot, app logo and name).
package sg.bigo.ads.api;

public class SplashAdRequest extends AdRequest {
    private final int appLogo;
    private final String appName;

    SplashAdRequest(String slotId, int appLogo, String appName) {
        super(slotId);
        this.appLogo = appLogo;
        this.appName = appName;
    }

    public static class Builder {
        private String slotId;
        private int appLogo;
        private String appName;

        public Builder withSlotId(String slotId) {
            this.slotId = slotId;
            return this;
        }

        public Builder withAppLogo(int appLogo) {
            this.appLogo = appLogo;
            return this;
        }

        public Builder withAppName(String appName) {
            this.appName = appName;
            return this;
        }

        public SplashAdRequest build() {
            return new SplashAdRequest(slotId, appLogo, appName);
        }
    }
}
