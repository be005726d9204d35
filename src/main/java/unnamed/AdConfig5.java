package unnamed;

import okhttp3.internal.connection.StringFog;

/**
 * Configuration of an ad.
 */
public interface AdConfig5 {
    String TAG = StringFog.decrypt("");

    /**
     * Returns the ad network URL.
     *
     * @return The ad network URL.
     */
    String getUrl();

    /**
     * Returns the configured timeout value for the advertisement request.
     *
     * @return The timeout duration.
     */
    int getTimeout();

    /**
     * Returns the format of the advertisement.
     *
     * @return The format of the advertisement.
     */
    ParamsBuilder getFormat();

    /**
     * Returns the width of the advertisement.
     *
     * @return the width of the advertisement.
     */
    int getWidth();

    /**
     * Returns the height of the advertisement.
     *
     * @return the height of the advertisement.
     */
    int getHeight();

    /**
     * Indicates whether the advertisement is enabled.
     */
    boolean isEnabled();
}
