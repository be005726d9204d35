/*
 * A Kotlin fun interface, so a lambda can serve as the listener.
 */
package unnamed

/** Told by NetworkStateManager when the connectivity broadcast arrives. */
fun interface ConnectivityListener {
    fun onConnectivityChanged(isConnected: Boolean)
}
