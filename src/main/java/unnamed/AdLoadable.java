package unnamed;

import android.app.Activity;

/** An ad that loads with a listener and then shows over an activity. */
public interface AdLoadable {
    void load(LoadListener listener);

    void show(Activity activity);
}
