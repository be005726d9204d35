/*
 * A singleton holding one flag: onForeground sets it, onBackground clears it and isForeground
 * reports it. The flag is false until the first onForeground.
 */
package unnamed;

/**
 * Whether an ad session is active (AdSessionRegistry reports the first active listener and the removal of the last one).
 */
public class ApplicationState {
    private static final ApplicationState instance = new ApplicationState();
    private boolean foreground;

    public static ApplicationState getInstance() {
        return instance;
    }

    public void onForeground() {
        foreground = true;
    }

    public void onBackground() {
        foreground = false;
    }

    public boolean isForeground() {
        return foreground;
    }
}
