package com.talbevo.kern.enums;

/** The tracking pings TrackManager sends for an ad. */
public enum TrackType {
    /** The backup impression urls, when the ad is shown. */
    BAK_IMP_TRACK,
    /** The same backup impression urls, sent before a click. */
    PRECLICK_BAK_IMP_TRACK
}
