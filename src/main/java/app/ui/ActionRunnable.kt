/*
 * Runs one of several zero-argument actions picked by mode, casting its four loosely typed fields
 * to what that mode needs. Mode 0 checks a PIN against its confirmation before passing it on, mode
 * 1 handles back navigation by route, and mode 3 moves focus to the first search scope; any other
 * mode throws. The secondary constructor builds mode 3 and stores the focus state second, the
 * label state third and the requester map fourth, matching the casts in that branch.
 */
package app.ui

import android.app.Activity
import android.util.Log
import app.catalog4.CatalogRepository
import app.logging.AnalyticsLogger
import app.nav.PrimaryContentFocus
import app.search.SearchScope
import app.startup.StartupCoroutine
import androidx.compose.runtime.MutableState
import androidx.compose.ui.focus.FocusRequester
import androidx.navigation.NavController
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

class ActionRunnable(
    val first: Any?,
    val second: Any?,
    val third: Any?,
    val fourth: Any?,
    val mode: Int
) : () -> Any {
    override fun invoke(): Any {
        when (this.mode) {
            0 -> {
                val action = first as (String) -> Unit
                val pinState = second as MutableState<*>
                val confirmState = third as MutableState<*>
                val errorState = fourth as MutableState<Any?>
                // A mismatch is reported first; only matching PINs go on to
                // CatalogRepository.isPinSet, and the action runs only when it returns true.
                if ((pinState.value as String) != (confirmState.value as String)) {
                    errorState.value = "PINs do not match"
                } else {
                    if (CatalogRepository.isPinSet(pinState.value as String)) {
                        action(pinState.value as String)
                    } else {
                        errorState.value = "PIN must be 4 digits"
                    }
                }
                return Unit
            }
            1 -> {
                val route = first as String
                val activity = second as Activity?
                val navController = third as NavController
                val scope = fourth as CoroutineScope
                // From the home or login route the activity is finished instead of popped; with a
                // null activity nothing happens.
                if (route == "home" || route == "login") {
                    if (activity != null) activity.finish()
                } else if (route == "player/{channelId}" || route.startsWith("player/") || route.startsWith("movie_detail/") || route.startsWith("series_detail/")) {
                    navController.popBackStack()
                } else {
                    Log.i("AppFlow", AnalyticsLogger.format("focus", "navigate_back_restore_start", Pair("from", route)))
                    navController.popBackStack()
                    // restorePrimaryContent reports whether focus came back right after the pop;
                    // false starts the retry below in the passed scope.
                    val restored = PrimaryContentFocus.restorePrimaryContent()
                    Log.i("AppFlow", AnalyticsLogger.format("focus", "navigate_back_restore_after_pop", Pair("from", route), Pair("restoredImmediately", restored)))
                    if (!restored) {
                        // Focus could not be restored right away; retry asynchronously
                        scope.launch { StartupCoroutine(route, null, 8).run() }
                    }
                }
                return Unit
            }
            // Modes 2 and 4 are in ActionRunnableTakenOutCases.kt (not built).
            3 -> {
                val scopes = first as List<*>
                val scopeRequesters = fourth as MutableMap<SearchScope, FocusRequester>
                val focusState = second as MutableState<Any?>
                val focusedScopeLabelState = third as MutableState<Any?>
                // An empty scope list returns false, so the caller can tell that no focus was
                // requested.
                val firstScope = scopes.firstOrNull() as SearchScope?
                if (firstScope == null) {
                    return false
                }
                // getOrPut creates and stores a FocusRequester the first time a scope is seen, so
                // later calls reuse the same requester.
                val requester = scopeRequesters.getOrPut(firstScope) { FocusRequester() }
                // Any exception from requestFocus becomes false through getOrDefault, and because
                // the two states are set after it, they keep their old values in that case.
                val result = runCatching {
                    requester.requestFocus()
                    focusState.value = requester
                    focusedScopeLabelState.value = firstScope.name
                    true
                }
                return result.getOrDefault(false)
            }
            else -> throw UnsupportedOperationException("ActionRunnable mode $mode is not built")
        }
    }

    constructor(
        scopes: List<*>,
        scopeRequesters: MutableMap<*, *>,
        focusState: MutableState<*>,
        focusedScopeLabelState: MutableState<*>
    ) : this(scopes, focusState, focusedScopeLabelState, scopeRequesters, 3)

}
