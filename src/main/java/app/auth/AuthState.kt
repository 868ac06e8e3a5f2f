package app.auth

import android.net.ConnectivityManager
import android.net.NetworkCapabilities

/**
 * The device's connection as the app last saw it: set at start from the ConnectivityManager and
 * kept current by the registered network callback.
 */
object AuthState {
    /** True once the network callback is registered (or registration was given up). */
    @Volatile
    @JvmField
    var initialized = false

    @Volatile
    private var connected = true

    @JvmStatic
    fun setConnected(value: Boolean) {
        connected = value
    }

    /** Whether the active network can reach the internet. */
    @JvmStatic
    fun isConnected(cm: ConnectivityManager): Boolean {
        val network = cm.activeNetwork ?: return false
        val capabilities = cm.getNetworkCapabilities(network) ?: return false
        return capabilities.hasCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET)
    }

    @JvmStatic
    fun isOnline(): Boolean = connected

    /** A failed catalog load is tried again only while the device is online. */
    @JvmStatic
    fun isRetryEnabled(): Boolean = connected
}
