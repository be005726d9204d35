/*
 * Fetches the Google Play advertising ID and limit-ad-tracking flag by binding to the Play
 * services identifier service from a worker thread. getAdInfo binds through a lazily created
 * BlockingServiceConnection and blocks until onServiceConnected hands over the binder through a
 * one-slot queue. It then reads both values with raw Parcel transactions in
 * AdvertisingIdServiceProxy. All static methods lock the class, so calls run one at a time, and
 * each call unbinds and drops the shared connection because a connection yields its binder only
 * once.
 */
package com.talbevo.kern.utils.advertising;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.pm.PackageManager;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Looper;
import android.os.Parcel;
import android.os.RemoteException;

import com.talbevo.kern.utils.SLog;

import java.io.IOException;
import java.util.concurrent.LinkedBlockingQueue;

/**
 * Google Play Advertising ID tool.
 */
public final class AdvertisingIdClient {

	/**
	 * A null field means the previous connection was unbound or consumed, so a fresh single-use
	 * instance is made.
	 */
	private static synchronized BlockingServiceConnection getConnection() {
		if (connection == null) {
			connection = new BlockingServiceConnection();
		}
		return connection;
	}

	/**
	 * Close connection.
	 */
	static synchronized void unbindConnection(Context context) {
		// When no connection is held this does nothing; the field is cleared even if unbinding
		// throws, so getConnection builds a new one next time.
		if (connection != null) {
			try {
				context.unbindService(connection);
			} catch (Exception e) {
				// Nothing to do.
			}
			connection = null;
		}
	}

	/**
	 * Establishes a connection to the AdvertisingId Google Play service and
	 * retrieves the current advertising ID. Must not be called from the main
	 * thread.
	 */
	public static synchronized AdInfo getAdInfo(Context context) throws Exception {
		// Ensure not on the main thread.
		if (Looper.myLooper() == Looper.getMainLooper()) {
			// This check comes first because takeBinder later waits for a service callback that
			// Android delivers on the main thread, so waiting there would never end.
			throw new IllegalStateException(
					"Cannot be called from the main thread");
		}
		PackageManager pm = context.getPackageManager();
		try {
			// A missing store package is only logged, and the bind below is still attempted.
			pm.getPackageInfo("com.android.vending", 0);
		} catch (Exception e) {
			SLog.e("cannot find com.android.vending package.");
		}
		BlockingServiceConnection blockingServiceConnection = getConnection();
		Intent intent = new Intent(
				"com.google.android.gms.ads.identifier.service.START");
		// Setting the package makes the intent explicit, so only the Play services app can answer
		// the bind.
		intent.setPackage("com.google.android.gms");
		boolean connected = context.bindService(intent,
				blockingServiceConnection, Context.BIND_AUTO_CREATE);
		if (!connected) {
			throw new IOException("Google Play connection failed");
		}
		try {
			// takeBinder blocks until onServiceConnected delivers the binder; the ID is read
			// before the tracking flag, each in its own transaction.
			AdvertisingIdServiceProxy serviceProxy = new AdvertisingIdServiceProxy(
					connection.takeBinder());
			return new AdInfo(serviceProxy.getId(),
					serviceProxy.isLimitAdTrackingEnabled(true));
		} catch (Exception e) {
			throw e;
		} finally {
			try {
				// Unbinding in finally releases the service whether the reads succeeded or threw,
				// and clearing the field below gives the next call a new connection.
				context.unbindService(blockingServiceConnection);
			} catch (Exception e) {
				// Nothing to do.
			}
			connection = null;
		}
	}

	private static BlockingServiceConnection connection;

	/**
	 * AdvertisingId info.
	 */
	public static final class AdInfo {
		AdInfo(String advertisingId, boolean limitAdTrackingEnabled) {
			this.advertisingId = advertisingId;
			this.limitAdTrackingEnabled = limitAdTrackingEnabled;
		}

		private final String advertisingId;
		private final boolean limitAdTrackingEnabled;

		/**
		 * Returns the advertising ID.
		 */
		public final String getId() {
			return advertisingId;
		}

		/**
		 * Returns whether the user has limited ad tracking.
		 */
		public final boolean isLimitAdTrackingEnabled() {
			return limitAdTrackingEnabled;
		}
	}

	/**
	 * Client side of the identifier service: each call writes the interface token and arguments
	 * into a Parcel, transacts on the binder and reads the reply.
	 */
	@SuppressWarnings("unused")
	static final class AdvertisingIdServiceProxy implements IInterface {
		private IBinder binder;

		public final boolean isLimitAdTrackingEnabled(boolean flag)
				throws RemoteException {
			Parcel data = Parcel.obtain();
			Parcel reply = Parcel.obtain();
			try {
				boolean limited;
				data.writeInterfaceToken("com.google.android.gms.ads.identifier.internal.IAdvertisingIdService");
				// The boolean travels as the int 1 or 0; in the reply, any nonzero int means
				// tracking is limited.
				data.writeInt(flag ? 1 : 0);
				binder.transact(2, data, reply, 0);
				// readException rethrows any exception the remote side wrote, so the result is
				// read only from a successful reply.
				reply.readException();
				if (reply.readInt() != 0) {
					limited = true;
				} else {
					limited = false;
				}
				return limited;
			} finally {
				// Both parcels come from the pool and are returned even when the transaction
				// throws.
				reply.recycle();
				data.recycle();
			}
		}

		public AdvertisingIdServiceProxy(IBinder remote) {
			binder = remote;
		}

		public final String getId() throws RemoteException {
			Parcel data = Parcel.obtain();
			Parcel reply = Parcel.obtain();
			try {
				data.writeInterfaceToken("com.google.android.gms.ads.identifier.internal.IAdvertisingIdService");
				binder.transact(1, data,
						reply, 0);
				reply.readException();
				return reply.readString();
			} finally {
				reply.recycle();
				data.recycle();
			}
		}

		@Override
		public final IBinder asBinder() {
			return binder;
		}
	}

	/**
	 * {@link ServiceConnection} to get the Advertising Id and Limit Ad
	 * Tracking.
	 * 
	 * <p>
	 * This connection can only be used once.
	 */
	static final class BlockingServiceConnection implements ServiceConnection {
		boolean disconnected;

		boolean bound = false;
		/**
		 * Capacity one: the first delivered binder fills the slot that takeBinder waits on.
		 */
		private final LinkedBlockingQueue<IBinder> binderQueue;

		private BlockingServiceConnection() {
			disconnected = false;
			binderQueue = new LinkedBlockingQueue<IBinder>(1);
		}

		public final IBinder takeBinder() throws InterruptedException {
			// bound marks the single take, so a later call on the same instance throws
			// IllegalStateException instead of waiting on the queue again.
			if (bound) {
				throw new IllegalStateException();
			}
			bound = true;
			return binderQueue.take();
		}

		@Override
		public final void onServiceConnected(ComponentName name, IBinder service) {
			try {
				// put waits while the slot is full; if interrupted, the binder is dropped without
				// delivery.
				binderQueue.put(service);
			} catch (InterruptedException e) {
				// Ignored.
			}
		}

		@Override
		public final void onServiceDisconnected(ComponentName name) {
			disconnected = true;
		}
	}
}
