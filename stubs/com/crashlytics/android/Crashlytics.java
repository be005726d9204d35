// Stand-in for Fabric's com.crashlytics.android.Crashlytics: keeps the logged exceptions instead of sending them.
package com.crashlytics.android;

import java.util.ArrayList;
import java.util.List;

public final class Crashlytics {
    private static final List<Throwable> logged = new ArrayList<>();

    private Crashlytics() {
    }

    public static synchronized void logException(Throwable throwable) {
        logged.add(throwable);
    }

    public static synchronized List<Throwable> getLoggedExceptions() {
        return new ArrayList<>(logged);
    }
}
