package unnamed;

/**
 * Reason of VideoAd event.
 */
public enum AdEventReason {
    /**
     * Video controls interacted.
     */
    VIDEO_CONTROLS,
    /**
     * Ad close clicked.
     */
    CLOSE_AD,
    /**
     * Ad content not visible to user.
     */
    NOT_VISIBLE,
    /**
     * Other cases.
     */
    OTHER
}
