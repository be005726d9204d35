package com.talbevo.kern.utils;

import android.util.Log;

/** The ad SDK's own log. */
public final class SLog {
    private static final String TAG = "SLog";

    public static void d(String msg) {
        Log.d(TAG, String.valueOf(msg));
    }

    public static void e(String msg) {
        Log.e(TAG, String.valueOf(msg));
    }
}
