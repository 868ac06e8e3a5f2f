package app.ui

import android.app.Activity
import android.util.Log
import app.cache.ContentBrowseKt
import app.catalog4.CatalogRepository
import app.logging.AnalyticsLogger
import app.nav.PrimaryContentFocus
import app.nav.TabState
import app.playback.PlayerScreenKt
import app.search.SearchScope
import app.startup.StartupCoroutine

class ActionRunnable(
    val first: Any?,
    val second: Any?,
    val third: Any?,
    val fourth: Any?,
    val mode: Int
) : () -> Any {
    override fun invoke(): Any {
        // The mode picks how first through fourth are cast; the secondary constructors reorder
        // their arguments to match.
        when (this.mode) {
            0 -> {
                val action = first as (String) -> Unit
                val pinState = second as k0.y0_2<*>
                val confirmState = third as k0.y0_2<*>
                val errorState = fourth as k0.y0_2<Any?>
                // The mismatch check runs before the format check, so differing PINs always report
                // the mismatch message.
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
                val navController = third as e6.f0_2
                val scope = fourth as z9.a0_2
                // From home or login, back closes the activity instead of popping.
                if (route == "home" || route == "login") {
                    if (activity != null) activity.finish()
                } else if (route == "player/{channelId}" || route.startsWith("player/") || route.startsWith("movie_detail/") || route.startsWith("series_detail/")) {
                    navController.m()
                } else {
                    Log.i("AppFlow", AnalyticsLogger.format("focus", "navigate_back_restore_start", Pair("from", route)))
                    navController.m()
                    // Other routes try to restore primary content focus right after the pop. If
                    // that fails, a coroutine on scope retries it for this route.
                    val restored = PrimaryContentFocus.restore()
                    Log.i("AppFlow", AnalyticsLogger.format("focus", "navigate_back_restore_after_pop", Pair("from", route), Pair("restoredImmediately", restored)))
                    if (!restored) {
                        // Focus could not be restored right away; retry asynchronously
                        z9.c0_2.u(scope, null, StartupCoroutine(route, null, 8), 3)
                    }
                }
                return Unit
            }
            2 -> {
                val controlsVisibilityToken = first as k0.c1_2
                val settingsOpenState = second as k0.y0_2<Any?>
                val playerSettingsOpenState = third as k0.y0_2<Any?>
                val consumedState = fourth as k0.y0_2<Any?>
                PlayerScreenKt.setSettingsOpen(settingsOpenState, false)
                PlayerScreenKt.setPlayerSettingsOpen(playerSettingsOpenState, false)
                consumedState.value = true
                PlayerScreenKt.setControlsVisibilityToken(controlsVisibilityToken, controlsVisibilityToken.j() + 1)
                return Unit
            }
            3 -> {
                val scopes = first as List<*>
                val scopeRequesters = fourth as MutableMap<SearchScope, b1.s_2>
                val focusState = second as k0.y0_2<Any?>
                val focusedScopeLabelState = third as k0.y0_2<Any?>
                val firstScope = scopes.firstOrNull() as SearchScope?
                if (firstScope == null) {
                    return false
                }
                // Reuses the requester stored for the scope, creating and storing one on first
                // use.
                val requester = scopeRequesters.getOrPut(firstScope) { b1.s_2() }
                // If the focus request throws, the states may be partly updated, and the call
                // returns false instead of propagating.
                val result = runCatching {
                    requester.b()
                    focusState.value = requester
                    focusedScopeLabelState.value = firstScope.name
                    true
                }
                return result.getOrDefault(false)
            }
            else -> {
                val categories = first as List<*>
                val focusToFirstCategory = third as (Any?, Boolean) -> Boolean
                val tabState = fourth as TabState
                val firstCategoryFocused = second as k0.y0_2<Any?>
                // If the tab already has a focus target, only the flag is set. Otherwise it
                // focuses the first category, or returns false when there are none.
                return if (ContentBrowseKt.focusTarget(tabState) != null) {
                    ContentBrowseKt.setFirstCategoryFocused(firstCategoryFocused, true)
                    true
                } else if (categories.isEmpty()) {
                    false
                } else {
                    focusToFirstCategory(null, true)
                }
            }
        }
    }

    constructor(
        scopes: List<*>,
        scopeRequesters: MutableMap<*, *>,
        focusState: k0.y0_2<*>,
        focusedScopeLabelState: k0.y0_2<*>
    ) : this(scopes, focusState, focusedScopeLabelState, scopeRequesters, 3)

    constructor(
        categories: List<*>,
        focusToFirstCategory: (Any?, Boolean) -> Boolean,
        tabState: TabState,
        firstCategoryFocused: k0.y0_2<*>
    ) : this(categories, firstCategoryFocused, focusToFirstCategory, tabState, 4)

    constructor(
        settingsOpenState: k0.y0_2<*>,
        playerSettingsOpenState: k0.y0_2<*>,
        consumedState: k0.y0_2<*>,
        controlsVisibilityToken: k0.c1_2
    ) : this(controlsVisibilityToken, settingsOpenState, playerSettingsOpenState, consumedState, 2)
}
