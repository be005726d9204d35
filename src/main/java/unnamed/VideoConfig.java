package unnamed;

/** The video part of a native ad's assets (NativeAdConfig.getVideoConfig). */
public interface VideoConfig {
}
