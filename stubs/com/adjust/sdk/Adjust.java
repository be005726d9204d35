// Stand-in for the Adjust SDK entry point com.adjust.sdk.Adjust (v4 API): keeps the config, the session state and the tracked events.
package com.adjust.sdk;

import java.util.ArrayList;
import java.util.List;

public final class Adjust {
    private static AdjustConfig config;
    private static boolean resumed;
    private static int resumeCount;
    private static int pauseCount;
    private static final List<AdjustEvent> trackedEvents = new ArrayList<>();

    private Adjust() {
    }

    public static void onCreate(AdjustConfig adjustConfig) {
        config = adjustConfig;
    }

    public static void onResume() {
        resumed = true;
        resumeCount++;
    }

    public static void onPause() {
        resumed = false;
        pauseCount++;
    }

    public static void trackEvent(AdjustEvent event) {
        if (config != null) {
            trackedEvents.add(event);
        }
    }

    /** The Adjust device id; the stand-in has no server to get one from. */
    public static String getAdid() {
        return null;
    }

    public static AdjustConfig getConfig() {
        return config;
    }

    public static boolean isResumed() {
        return resumed;
    }

    public static int getResumeCount() {
        return resumeCount;
    }

    public static int getPauseCount() {
        return pauseCount;
    }

    public static List<AdjustEvent> getTrackedEvents() {
        return trackedEvents;
    }
}
