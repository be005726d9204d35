package unnamed;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;

/** A binder-backed interface that hands out its IBinder; Stub is the local (in-process) side. */
public interface IBinderProvider extends IInterface {
    IBinder getBinder();

    abstract class Stub extends Binder implements IBinderProvider {
        @Override
        public IBinder asBinder() {
            return this;
        }
    }
}
