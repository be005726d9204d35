// Stand-in for the Adjust SDK entry point com.adjust.sdk.Adjust (v4 API): keeps the config and the session state.
package com.adjust.sdk;

public final class Adjust {
    private static AdjustConfig config;
    private static int resumeCount;

    private Adjust() {
    }

    public static void onCreate(AdjustConfig adjustConfig) {
        config = adjustConfig;
    }

    public static void onResume() {
        resumeCount++;
    }

    public static void onPause() {
    }

    /**
     * Events are dropped here; the real Adjust SDK queues and sends them.
     */
    public static void trackEvent(AdjustEvent event) {
    }

    /** The Adjust device id; the stand-in has no server to get one from. */
    public static String getAdid() {
        return null;
    }

    public static AdjustConfig getConfig() {
        return config;
    }

    public static int getResumeCount() {
        return resumeCount;
    }
}
