/*
 * Gives every Application.ActivityLifecycleCallbacks method an empty body, so a subclass overrides
 * only the lifecycle events it cares about; @TargetApi(14) marks the API level these callbacks
 * need.
 */
package unnamed;

import android.annotation.TargetApi;
import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

@TargetApi(14)
public class EmptyActivityCallbacks implements Application.ActivityLifecycleCallbacks {
    public void onActivityStarted(Activity activity) {
    }

    public void onActivityStopped(Activity activity) {
    }

    public void onActivityCreated(Activity activity,
                                  Bundle bundle) {
    }

    public void onActivityResumed(Activity activity) {
    }

    public void onActivityPaused(Activity activity) {
    }

    public void onActivitySaveInstanceState(Activity activity,
                                            Bundle bundle) {
    }

    public void onActivityDestroyed(Activity activity) {
    }
}
