// Stand-in for IronSource's IronSourceUtils (SDK version).
package com.ironsource.mediationsdk.utils;

public final class IronSourceUtils {
    public static String getSDKVersion() {
        // This returns a fixed label, while the IronSource SDK returns its own version string.
        return "stand-in";
    }
}
