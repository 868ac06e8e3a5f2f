/*
 * Holds the app-wide online flag as Compose snapshot state and answers sign-in questions by asking
 * CatalogRepository. setConnected writes the flag, while isOnline and isRetryEnabled read it, so a
 * composable calling them recomposes when it changes. isConnected asks a ConnectivityManager
 * directly and never touches the flag. restoreSession runs CatalogBootstrapLambda case 4 and
 * reports the authenticated state it leaves.
 */
package app.auth

import android.content.Context
import android.net.ConnectivityManager
import android.net.NetworkCapabilities
import androidx.compose.runtime.mutableStateOf
import app.catalog4.CatalogRepository
import app.startup.CatalogBootstrapLambda

/**
 * The device's connection as the app last saw it: set at start from the ConnectivityManager and
 * kept current by the registered network callback.
 */
object AuthState {
    /** True once the network callback is registered (or registration was given up). */
    @Volatile
    @JvmField
    var initialized = false

    /** Snapshot state, so the screens that show it (the sign-in form's offline note) follow it. */
    private val connectedState = mutableStateOf(true)
    /**
     * Starts true, so before any setConnected the app counts as online and retries are enabled.
     */
    private val connected: Boolean get() = connectedState.value

    @JvmStatic
    fun setConnected(value: Boolean) {
        connectedState.value = value
    }

    /** Whether the active network can reach the internet. */
    @JvmStatic
    fun isConnected(cm: ConnectivityManager): Boolean {
        // No active network or no capabilities gives false; the check is only that the network
        // declares internet capability.
        val network = cm.activeNetwork ?: return false
        val capabilities = cm.getNetworkCapabilities(network) ?: return false
        return capabilities.hasCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET)
    }

    @JvmStatic
    fun isOnline(): Boolean = connected

    /** A failed catalog load is tried again only while the device is online. */
    @JvmStatic
    fun isRetryEnabled(): Boolean = connected

    /**
     * The app start's restore (CatalogBootstrapLambda case 4): the network callback, the saved
     * provider and user state, the catalog loaders and the remote config; true when the saved
     * session is signed in.
     */
    fun restoreSession(context: Context): Boolean {
        val authenticated = mutableStateOf(false)
        val ready = mutableStateOf(false)
        // authenticated is read as soon as invokeSuspend returns, so only a value set before any
        // suspension is seen.
        CatalogBootstrapLambda(context, authenticated, ready, null, 4).invokeSuspend(Result.success(Unit))
        return authenticated.value
    }

    /** Whether the user's session is signed in (set at sign-in, cleared at logout, kept across starts). */
    @JvmStatic
    fun isSignedIn(): Boolean = CatalogRepository.isAuthenticated()

    /** The periodic reloads run only while the session is signed in. */
    val isAuthorized: Boolean
        get() = isSignedIn()
}
