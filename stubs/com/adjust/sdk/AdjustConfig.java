// Stand-in for the Adjust SDK's com.adjust.sdk.AdjustConfig (v4 API): the settings Adjust.onCreate takes.
package com.adjust.sdk;

import android.content.Context;

public class AdjustConfig {
    public final String appToken;

    public AdjustConfig(Context context, String appToken, String environment) {
        this.appToken = appToken;
    }

    /**
     * Setters here ignore their argument; the real AdjustConfig stores each.
     */
    public void setLogLevel(LogLevel logLevel) {
    }

    public void setOnAttributionChangedListener(OnAttributionChangedListener listener) {
    }

    public void setSendInBackground(boolean sendInBackground) {
    }

    public void setNeedsCost(boolean needsCost) {
    }

    public void setUrlStrategy(String urlStrategy) {
    }
}
