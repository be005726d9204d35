/*
 * Tracks connectivity changes through a broadcast receiver and passes them on to registered
 * listeners. init registers the receiver on the given context and must run before any change is
 * reported. On each broadcast the receiver checks availability through NetworkInfoHelper and
 * notifies the singleton's listeners. The listener list is copy-on-write, so listeners can be
 * added while a notification loop is running.
 */
package unnamed

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.os.Build

import java.util.concurrent.CopyOnWriteArrayList

import okhttp3.internal.connection.StringFog

class NetworkStateManager private constructor() {

    private var receiver: NetworkChangeReceiver? = null
    private var appContext: Context? = null
    private val listeners: MutableList<ConnectivityListener> = CopyOnWriteArrayList()

    fun init(context: Context): NetworkStateManager {
        appContext = context
        val filter = IntentFilter().apply { addAction(StringFog.decrypt("")) }
        receiver = NetworkChangeReceiver()
        // From Android 13 the registration call takes an explicit export flag, and here the
        // receiver is registered as exported.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            appContext!!.registerReceiver(receiver, filter, Context.RECEIVER_EXPORTED)
        } else {
            appContext!!.registerReceiver(receiver, filter)
        }
        return getInstance()
    }

    fun addListener(listener: ConnectivityListener) {
        // Duplicate listeners are ignored, so each listener gets one callback per change.
        if (!listeners.contains(listener)) {
            listeners.add(listener)
        }
    }

    fun notifyListeners(isConnected: Boolean) {
        if (listeners.size > 0) {
            for (listener in listeners) {
                listener.onConnectivityChanged(isConnected)
            }
        }
    }

    private class NetworkChangeReceiver : BroadcastReceiver() {
        override fun onReceive(context: Context, intent: Intent) {
            val isConnected = NetworkInfoHelper.isNetworkAvailable(context)
            NetworkInfoHelper.getNetworkTypeName(context)
            NetworkStateManager.getInstance().notifyListeners(isConnected)
        }
    }

    companion object {
        private val instanceLazy: Lazy<NetworkStateManager> = lazy { NetworkStateManager() }

        fun getInstance(): NetworkStateManager = instanceLazy.value
    }
}
