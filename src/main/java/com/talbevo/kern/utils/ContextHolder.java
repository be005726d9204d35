package com.talbevo.kern.utils;

import android.content.Context;

import unnamed.ServiceHub;

/** The application context of the ad SDK: the one ServiceHub holds once the app has started it. */
public final class ContextHolder {
    public static Context getGlobalAppContext() {
        return ServiceHub.getInstance().getContext();
    }
}
