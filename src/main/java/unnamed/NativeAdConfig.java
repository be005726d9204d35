/*
 * Read-only settings for laying out and playing a native ad: one IabElementStyle per visual
 * element, a VideoConfig, and optional rating, auto-close, duration and size values.
 */
package unnamed;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.explorestack.iab.utils.IabElementStyle;

public interface NativeAdConfig {
    @NonNull
    IabElementStyle getTitle();

    @NonNull
    IabElementStyle getBody();

    @NonNull
    IabElementStyle getAdvertiser();

    @NonNull
    IabElementStyle getCallToAction();

    @NonNull
    IabElementStyle getIcon();

    @NonNull
    IabElementStyle getMedia();

    @NonNull
    IabElementStyle getDomain();

    @NonNull
    IabElementStyle getPrice();

    /**
     * From here the boxed return types may be null, so callers must treat these values as possibly
     * absent. The styles and the video config are declared non-null.
     */
    @Nullable
    Float getRating();

    @Nullable
    Boolean getAutoClose();

    boolean isMuted();

    boolean isClickable();

    @NonNull
    VideoConfig getVideoConfig();

    boolean isSkippable();

    @Nullable
    Integer getDuration();

    @Nullable
    Integer getHeight();

    @Nullable
    Integer getWidth();

}
