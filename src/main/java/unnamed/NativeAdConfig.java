package unnamed;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.explorestack.iab.utils.e4E32Z3S;

public interface NativeAdConfig {
    @NonNull
    e4E32Z3S getTitle();

    @NonNull
    e4E32Z3S getBody();

    @NonNull
    e4E32Z3S getAdvertiser();

    @NonNull
    e4E32Z3S getCallToAction();

    @NonNull
    e4E32Z3S getIcon();

    @NonNull
    e4E32Z3S getMedia();

    @NonNull
    e4E32Z3S getDomain();

    @NonNull
    e4E32Z3S getPrice();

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
