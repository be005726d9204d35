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
            return new Proxy2(binder);
        }

        /**
         * Returns the default implementation used when the remote call fails.
         */
        public static ISyncCallback getDefaultImpl() {
            return Proxy2.sDefaultImpl;
        }

        private static final String DESCRIPTOR = com.bumptech.glide.UgE1.Ko1o("");

        /**
         * Internal proxy implementation.
         */
        private static class Proxy2 implements ISyncCallback {
            private IBinder mRemote;

            Proxy2(IBinder remote) {
                mRemote = remote;
            }

            @Override
            public IBinder asBinder() {
                return mRemote;
            }

            @Override
            public void onSyncResult(SyncResult syncResult) throws RemoteException {
                Parcel parcel = Parcel.obtain();
                Parcel parcel2 = Parcel.obtain();
                try {
                    parcel.writeInterfaceToken(com.bumptech.glide.UgE1.Ko1o(""));
                    if ((syncResult != null)) {
                        parcel.writeInt(1);
                        syncResult.writeToParcel(parcel, 0);
                    } else {
                        parcel.writeInt(0);
                    }
                    boolean status = mRemote.transact(2, parcel, parcel2, 0);
                    if (!status && Stub.getDefaultImpl() != null) {
                        Stub.getDefaultImpl().onSyncResult(syncResult);
                        return;
                    }
                    parcel2.readException();
                } finally {
                    parcel2.recycle();
                    parcel.recycle();
                }
            }

            public static ISyncCallback sDefaultImpl;
        }
    }
}
