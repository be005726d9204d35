// Stand-in for BIGO Ads' AdConfig and its Builder (init settings).
package sg.bigo.ads.api;

public class AdConfig {
    private final String appId;
    private final boolean debug;
    private final String channel;

    private AdConfig(Builder b) {
        appId = b.appId;
        debug = b.debug;
        channel = b.channel;
    }

    public String getAppId() {
        return appId;
    }

    public static class Builder {
        private String appId;
        private boolean debug;
        private String channel;

        public Builder setAppId(String appId) {
            this.appId = appId;
            return this;
        }

        public Builder setDebug(boolean debug) {
            this.debug = debug;
            return this;
        }

        public Builder setChannel(String channel) {
            this.channel = channel;
            return this;
        }

        public AdConfig build() {
            return new AdConfig(this);
        }
    }
}
