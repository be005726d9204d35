// Stand-in for the string-hiding helper under this name; it hands its argument back unchanged.
package com.bumptech.glide;

public final class UgE1 {
    public static String Ko1o(String text) {
        return text;
    }
}
