/*
 * Pushes network changes into AuthState. Each callback works out a connected flag and writes it
 * there, the last callback to run deciding the value.
 */
package app.network

import android.net.ConnectivityManager
import android.net.Network
import android.net.NetworkCapabilities
import app.auth.AuthState

/**
 * The default-network callback the app start registers; every change is written to [AuthState]
 * (the kind is the registration's, 1 for the default network).
 */
class ConnectivityCallback(
    private val kind: Int,
    private val cm: ConnectivityManager,
) : ConnectivityManager.NetworkCallback() {
    override fun onAvailable(network: Network) {
        // On a new network it asks AuthState to check through cm rather than reading the network
        // passed in.
        AuthState.setConnected(AuthState.isConnected(cm))
    }

    override fun onCapabilitiesChanged(network: Network, capabilities: NetworkCapabilities) {
        // Here the flag comes straight from the new capabilities: the INTERNET capability present
        // means connected.
        AuthState.setConnected(capabilities.hasCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET))
    }

    override fun onLost(network: Network) {
        // As in onAvailable, the state is read from cm again instead of assuming a disconnect.
        AuthState.setConnected(AuthState.isConnected(cm))
    }
}
