package unnamed;

import android.view.View;

import androidx.annotation.Nullable;

public abstract class AdSession {
    /**
     * Creates an Ad Session.
     * Note: each of the parameters must not be null.
     *
     * @param adSessionConfiguration adSessionConfiguration
     * @param adSessionContext       adSessionContext
     * @return AdSession
     */
    public static AdSession createSession(AdSessionConfiguration adSessionConfiguration, AdSessionContext adSessionContext) {
        SessionChecks.checkState();
        SessionChecks.checkNotNull(adSessionConfiguration, "AdSessionConfiguration is null");
        SessionChecks.checkNotNull(adSessionContext, "AdSessionContext is null");
        return new AdSessionImpl(adSessionConfiguration, adSessionContext);
    }

    /**
     * Register the top level View with this AdSession.
     *
     * @param view The top level View.
     */
    public abstract void registerAdView(View view);

    /**
     * Report an obstruction covering the ad.
     *
     * @param view        The View covering the ad
     * @param reason      The reason for the obstruction - see {@link AdEventReason}
     * @param description (Optional) description for debugging purposes
     */
    public abstract void addFriendlyObstruction(View view, AdEventReason reason, @Nullable String description);

    /**
     * Start an ad session.
     */
    public abstract void start();

    /**
     * Finish an ad session.
     */
    public abstract void finish();

    /**
     * Report the current session id for this Ad.
     *
     * @return adSessionId.
     */
    public abstract String getAdSessionId();
}
