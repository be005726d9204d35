/*
 * A stub base whose getBinder returns asBinder, or null after printing any exception.
 */
package unnamed;

import android.os.IBinder;

public abstract class BinderCompat extends IBinderProvider.Stub {
    @Override
    public IBinder getBinder() {
        try {
            return asBinder();
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }
}
