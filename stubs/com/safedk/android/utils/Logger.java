// Stand-in for SafeDK's Logger: debug lines go to logcat.
package com.safedk.android.utils;

public final class Logger {
    public static void d(String message) {
        android.util.Log.d("SafeDK", message);
    }
}
