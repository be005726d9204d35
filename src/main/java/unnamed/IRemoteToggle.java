/*
 * Binder IPC interface with one call that passes an enabled flag across a binder. asInterface
 * returns the local object when the binder lives in this process. Otherwise it wraps the binder in
 * a Proxy, which packs the call into a Parcel and sends it with transaction code 1. A static
 * default implementation takes over when the remote side does not handle the transaction.
 */
package unnamed;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public interface IRemoteToggle extends IInterface {
    void setEnabled(boolean enabled) throws RemoteException;

    public abstract class Stub extends Binder implements IRemoteToggle {
        private static final String DESCRIPTOR = com.bumptech.glide.UgE1.Ko1o("");

        public static IRemoteToggle asInterface(IBinder obj) {
            if (obj == null) {
                return null;
            }
            // queryLocalInterface finds an implementation only for a binder in this process; a
            // remote binder gives null and is wrapped in a Proxy.
            IInterface iin = obj.queryLocalInterface(DESCRIPTOR);
            if (iin == null || !(iin instanceof IRemoteToggle)) {
                return new Proxy(obj);
            }
            return (IRemoteToggle) iin;
        }

        public static IRemoteToggle getDefaultImpl() {
            return Proxy.sDefaultImpl;
        }

        private static class Proxy implements IRemoteToggle {
            private IBinder remote;

            Proxy(IBinder remote) {
                this.remote = remote;
            }

            @Override
            public IBinder asBinder() {
                return remote;
            }

            @Override
            public void setEnabled(boolean enabled) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(com.bumptech.glide.UgE1.Ko1o(""));
                    // The flag is written as an int, 1 for true and 0 for false, and the receiver
                    // must read it after the interface token in this same order.
                    data.writeInt(enabled ? 1 : 0);
                    // Falls back to the default implementation when the remote call is not handled
                    if (!this.remote.transact(1, data, reply, 0) && Stub.getDefaultImpl() != null) {
                        Stub.getDefaultImpl().setEnabled(enabled);
                        return;
                    }
                    // Rethrows on this side any exception the remote implementation wrote into the
                    // reply.
                    reply.readException();
                } finally {
                    // Both parcels were taken from the pool by obtain and are handed back here on
                    // every path, including the early return.
                    reply.recycle();
                    data.recycle();
                }
            }

            /**
             * Null unless assigned; when it is null, an unhandled transaction falls through to
             * reading the reply.
             */
            public static IRemoteToggle sDefaultImpl;
        }
    }
}
