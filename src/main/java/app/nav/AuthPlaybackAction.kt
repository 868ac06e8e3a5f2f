/*
 * Handles two actions behind one function object: a login request and a request to open the player
 * for a channel. The public constructor that was used sets a case number, and invoke branches on
 * it. Each branch reads captured and callback as the types that constructor stored there. Both
 * branches check authState, and then isOnline, before acting. They report refusals through the
 * status and message states and a log line, and only then launch the login coroutine or navigate.
 */
package app.nav

import androidx.navigation.NavController
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch
import android.net.Uri
import android.util.Log
import androidx.compose.runtime.MutableState
import app.catalog4.ProviderConfig
import app.login.LoginFlowCoroutine
import app.remoteconfig.Severity
import app.logging.AnalyticsLogger

class AuthPlaybackAction private constructor(
    private val caseIndex: Int,
    private val captured: Any?,
    private val isOnline: Boolean,
    private val navController: NavController,
    private val authState: MutableState<Boolean>,
    private val statusState: MutableState<Any?>,
    private val callback: Any?
) : (Any?) -> Any? {

    constructor(
        from: String,
        isOnline: Boolean,
        navController: NavController,
        authState: MutableState<Boolean>,
        statusState: MutableState<Any?>,
        messageState: MutableState<Any?>
    ) : this(1, from, isOnline, navController, authState, statusState, messageState)

    constructor(
        isOnline: Boolean,
        coroutineScope: CoroutineScope,
        authState: MutableState<Boolean>,
        statusState: MutableState<Any?>,
        onComplete: () -> Unit,
        navController: NavController
    ) : this(0, coroutineScope, isOnline, navController, authState, statusState, onComplete)

    /**
     * If the argument has the wrong type for the chosen case, the cast throws ClassCastException.
     * Both branches return Unit.
     */
    override fun invoke(p1: Any?): Any? {
        if (caseIndex == 0) {
            val coroutineScope = captured as CoroutineScope
            val onComplete = callback as () -> Unit
            val providerConfig = p1 as ProviderConfig
            // If the user is already signed in, the call does nothing and returns Unit, so
            // repeated calls after sign-in are ignored.
            if (!(authState.value)) {
                val status = statusState
                if (!isOnline) {
                    status.value = "No internet connection. Connect and try again."
                    Log.w("AppFlow", AnalyticsLogger.formatEvent("auth", "login_blocked_offline", *emptyArray()))
                } else {
                    val counter = AnalyticsLogger.sequence
                    val hs = arrayOfNulls<Pair<String, String>>(2)
                    // Values are trimmed and cut before logging. A 100-character server URL is
                    // logged as its first 80 characters, and a username as at most 40.
                    val s = providerConfig.serverUrl.trim().take(80)
                    hs[0] = Pair("server", s)
                    val s1 = providerConfig.username.trim().take(40)
                    hs[1] = Pair("username", s1)
                    Log.i("AppFlow", AnalyticsLogger.formatEvent("auth", "login_attempt", *hs))
                    // Clearing the old message before the launch keeps a stale offline error from
                    // showing while the login runs.
                    status.value = null
                    coroutineScope.launch(
                        block = { LoginFlowCoroutine(providerConfig, onComplete, navController, authState, status, null, 9).invoke(this) },
                    )
                }
            }
            return Unit
        } else {
            val from = captured as String
            val messageState = callback as MutableState<Any?>
            val channelIdStr = p1 as String
            // Sign-in is checked before connectivity, so a signed-out user who is also offline
            // gets the WARNING message, not CRITICAL.
            if (!(authState.value)) {
                statusState.value = Severity.WARNING
                messageState.value = "Sign in before starting playback."
                Log.w(
                    "AppFlow",
                    AnalyticsLogger.formatEvent(
                        "playback", "navigate_to_player_blocked",
                        *arrayOf(Pair("channelId", channelIdStr), Pair("reason", "unauthenticated"), Pair("from", from))
                    )
                )
            } else if (!isOnline) {
                statusState.value = Severity.CRITICAL
                messageState.value = "Playback needs an internet connection."
                Log.w(
                    "AppFlow",
                    AnalyticsLogger.formatEvent(
                        "playback", "navigate_to_player_blocked",
                        *arrayOf(Pair("channelId", channelIdStr), Pair("reason", "offline"), Pair("from", from))
                    )
                )
            } else {
                // Uri.encode escapes the id, so channel "a b" gives the route "player/a%20b". If
                // from already equals that route, nothing is logged and no navigation happens, so
                // the player route is not pushed again.
                val targetRoute = "player/" + Uri.encode(channelIdStr)
                if (from != targetRoute) {
                    Log.i(
                        "AppFlow",
                        AnalyticsLogger.formatEvent(
                            "playback", "navigate_to_player",
                            *arrayOf(Pair("channelId", channelIdStr), Pair("from", from))
                        )
                    )
                    navController.navigate("player/" + Uri.encode(channelIdStr))
                }
            }
            return Unit
        }
    }
}
