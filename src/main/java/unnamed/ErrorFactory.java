/*
 * Static builders of the AdMob AdError that a loader reports when show comes before load; all
 * three entry points produce the same error.
 */
package unnamed;

import com.google.android.gms.ads.AdError;

/** Errors the AdMob loaders report themselves. */
public final class ErrorFactory {
    /**
     * The code that every error built here carries.
     */
    public static final int CODE_NOT_LOADED = -1;

    private ErrorFactory() {
    }

    /** Show was called before an ad of this request loaded. */
    public static AdError create(RequestParams params) {
        // A null params gives the text "ad not loaded: null".
        return new AdError(CODE_NOT_LOADED, "ad not loaded: " + (params == null ? null : params.getTag()));
    }

    /**
     * This method and adNotLoaded are aliases of create and give identical results.
     */
    public static AdError createNotLoadedError(RequestParams params) {
        return create(params);
    }

    public static AdError adNotLoaded(RequestParams params) {
        return create(params);
    }
}
