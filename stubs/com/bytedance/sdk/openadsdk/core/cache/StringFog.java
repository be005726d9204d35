// Stand-in for the string-hiding helper; it hands its argument back unchanged.
package com.bytedance.sdk.openadsdk.core.cache;

public final class StringFog {
    public static String decrypt(String text) {
        return text;
    }
}
