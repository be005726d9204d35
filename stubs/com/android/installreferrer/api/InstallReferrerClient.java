// Stand-in for Play Install Referrer's com.android.installreferrer.api.InstallReferrerClient. With no Play Store
// here the service is reported unavailable (SERVICE_UNAVAILABLE) unless a host has set a connection result and referrer.
package com.android.installreferrer.api;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.RemoteException;

import java.util.ArrayList;
import java.util.List;

public abstract class InstallReferrerClient {
    public static final int SERVICE_UNAVAILABLE = 1;
    public static final int FEATURE_NOT_SUPPORTED = 2;

    /** What the next connections answer; the clients made so far. */
    public static int setupResult = SERVICE_UNAVAILABLE;
    public static ReferrerDetails referrer;
    public static final List<InstallReferrerClient> clients = new ArrayList<>();

    public static Builder newBuilder(Context context) {
        return new Builder(context);
    }

    public abstract void startConnection(InstallReferrerStateListener listener);

    public abstract void endConnection();

    public abstract ReferrerDetails getInstallReferrer() throws RemoteException;

    public static final class Builder {
        Builder(Context context) {
        }

        public InstallReferrerClient build() {
            Client client = new Client();
            clients.add(client);
            return client;
        }
    }

    public static final class Client extends InstallReferrerClient {
        @Override
        public void startConnection(InstallReferrerStateListener listener) {
            int result = setupResult;
            // Setup answers on the main looper with setupResult; the real client binds to the Play
            // Store service.
            new Handler(Looper.getMainLooper()).post(() -> listener.onInstallReferrerSetupFinished(result));
        }

        @Override
        public void endConnection() {
        }

        @Override
        public ReferrerDetails getInstallReferrer() throws RemoteException {
            if (referrer == null) {
                throw new RemoteException("no referrer");
            }
            return referrer;
        }
    }
}
