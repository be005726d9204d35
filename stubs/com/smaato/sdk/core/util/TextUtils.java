// Stand-in for smaato's TextUtils: null-or-empty check.
package com.smaato.sdk.core.util;

public final class TextUtils {
    public static boolean isEmpty(CharSequence text) {
        return text == null || text.length() == 0;
    }
}
