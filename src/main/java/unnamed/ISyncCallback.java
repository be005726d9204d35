package unnamed;

import android.content.SyncResult;
import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public interface ISyncCallback extends IInterface {
    /**
     * Delivers the result of a sync.
     *
     * @param syncResult the sync result, may be {@code null}
     */
    void onSyncResult(SyncResult syncResult) throws RemoteException;

    /**
     * Binder base class that converts an IBinder into this interface.
     */
    public static abstract class Stub extends Binder implements ISyncCallback {

        /**
         * Cast an IBinder object into an ISyncCallback interface, generating a
         * proxy if needed.
         */
        public static ISyncCallback asInterface(IBinder binder) {
            if ((binder == null)) {
                return null;
            }
            IInterface iin = binder.queryLocalInterface(DESCRIPTOR);
            if (((iin != null) && (iin instanceof ISyncCallback))) {
                return ((ISyncCallback) iin);
            }
            return new Proxy(binder);
        }

        /**
         * Returns the default implementation used when the remote call fails.
         */
        public static ISyncCallback getDefaultImpl() {
            return Proxy.sDefaultImpl;
        }

        private static final String DESCRIPTOR = com.bumptech.glide.UgE1.Ko1o("");

        /**
         * Internal proxy implementation.
         */
        private static class Proxy implements ISyncCallback {
            private IBinder mRemote;

            Proxy(IBinder remote) {
                mRemote = remote;
            }

            @Override
            public IBinder asBinder() {
                return mRemote;
            }

            @Override
            public void onSyncResult(SyncResult syncResult) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(com.bumptech.glide.UgE1.Ko1o(""));
                    if ((syncResult != null)) {
                        data.writeInt(1);
                        syncResult.writeToParcel(data, 0);
                    } else {
                        data.writeInt(0);
                    }
                    boolean status = mRemote.transact(2, data, reply, 0);
                    if (!status && Stub.getDefaultImpl() != null) {
                        Stub.getDefaultImpl().onSyncResult(syncResult);
                        return;
                    }
                    reply.readException();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            public static ISyncCallback sDefaultImpl;
        }
    }
}
