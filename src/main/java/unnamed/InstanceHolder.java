/*
 * Holds one static EmptyActivityCallbacks reference that is null until setInstance is first
 * called.
 */
package unnamed;

import android.annotation.TargetApi;

@TargetApi(14)
public class InstanceHolder {

    private static EmptyActivityCallbacks instance = null;

    public static void setInstance(EmptyActivityCallbacks activity) {
        instance = activity;
    }

    public static EmptyActivityCallbacks getInstance() {
        return instance;
    }

}
