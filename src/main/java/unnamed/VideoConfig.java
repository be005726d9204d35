package unnamed;

/** The video part of a native ad's assets (AdConfig3.getVideoConfig). */
public interface VideoConfig {
}
