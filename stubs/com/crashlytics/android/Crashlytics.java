// Stand-in for Fabric's com.crashlytics.android.Crashlytics: drops the logged exceptions instead of sending them.
package com.crashlytics.android;

public final class Crashlytics {
    private Crashlytics() {
    }

    /**
     * The body is empty, so nothing is recorded, unlike Crashlytics, which records the exception
     * as a non-fatal report.
     */
    public static void logException(Throwable throwable) {
    }
}
