package com.talbevo.kern.utils;

import android.content.Context;

import unnamed.PrefsStoreProvider;

/** The ad SDK's flags, read from the app's default key-value store. */
public final class SharedPrefs {
    public static String getString(String key, String defaultValue) {
        Context context = ContextHolder.getGlobalAppContext();
        if (context == null) {
            return defaultValue;
        }
        return PrefsStoreProvider.getDefault(context).getString(key, defaultValue);
    }
}
