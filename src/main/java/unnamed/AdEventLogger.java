package unnamed;

import com.google.android.gms.ads.AdError;

/** Receives the errors of AdMob loaders that have no listener to report to. */
public interface AdEventLogger {
    void handleError(AdError error);
}
