// Stand-in for Pangle's TTAdManager: makes the ad-native loaders and tells the SDK version.
package com.bytedance.sdk.openadsdk;

import android.content.Context;

public class TTAdManager {
    public TTAdNative createAdNative(Context context) {
        return new TTAdNative(context);
    }

    /**
     * Fixed text here; Pangle returns its version.
     */
    public String getSDKVersion() {
        return "stand-in";
    }
}
