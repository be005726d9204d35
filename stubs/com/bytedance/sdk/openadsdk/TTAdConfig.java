// Stand-in for Pangle's TTAdConfig and its Builder (SDK init settings).
package com.bytedance.sdk.openadsdk;

public class TTAdConfig {
    private final String appId;
    private final int appIcon;
    private final int debugLog;
    private final boolean supportMultiProcess;
    private final int coppa;

    private TTAdConfig(Builder b) {
        appId = b.appId;
        appIcon = b.appIcon;
        debugLog = b.debugLog;
        supportMultiProcess = b.supportMultiProcess;
        coppa = b.coppa;
    }

    public String getAppId() {
        return appId;
    }

    public static class Builder {
        private String appId;
        private int appIcon;
        private int debugLog;
        private boolean supportMultiProcess;
        private int coppa;

        public Builder appId(String appId) {
            this.appId = appId;
            return this;
        }

        public Builder appIcon(int icon) {
            this.appIcon = icon;
            return this;
        }

        public Builder debugLog(int debugLog) {
            this.debugLog = debugLog;
            return this;
        }

        public Builder supportMultiProcess(boolean support) {
            this.supportMultiProcess = support;
            return this;
        }

        public Builder coppa(int coppa) {
            this.coppa = coppa;
            return this;
        }

        public TTAdConfig build() {
            return new TTAdConfig(this);
        }
    }
}
