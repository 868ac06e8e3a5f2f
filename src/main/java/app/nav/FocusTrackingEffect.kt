package app.nav

import androidx.compose.runtime.DisposableEffectResult
import androidx.compose.runtime.DisposableEffectScope
import androidx.compose.runtime.MutableState
import androidx.compose.ui.focus.FocusState
import app.focus.FocusEntryTracker

/**
 * DisposableEffect callback that registers a [FocusEntryTracker] for [token] while [enabled]
 * and otherwise drops the tracker registered for [token]. The returned result unregisters
 * the token on dispose.
 */
class FocusTrackingEffect(
    private val enabled: Boolean,
    private val token: Any,
    private val providers: Map<*, *>,
    private val screen: Screen,
    private val focusedScreen: MutableState<Screen?>,
) : (DisposableEffectScope) -> DisposableEffectResult {
    override fun invoke(scope: DisposableEffectScope): DisposableEffectResult {
        // Registration overwrites any tracker already held, whichever token owns it.
        if (enabled) {
            val tracker = FocusEntryTracker(providers, screen, scope, focusedScreen)
            // The tracker is tied to this effect's scope and is paired with the token so later
            // clears can check ownership.
            PrimaryContentFocus.focusTracker = FocusTrackerRegistration(token, tracker)
        } else {
            // When disabled, only this token's own tracker is removed; another token's tracker is
            // left in place.
            val current = PrimaryContentFocus.focusTracker
            if (current != null && current.token === token) {
                PrimaryContentFocus.focusTracker = null
            }
        }
        // Variant 1 makes dispose clear the focus tracker, again only if this token still owns it.
        return TokenUnregisterAction(1, token)
    }
}

/**
 * Focus-change callback: while [enabled], records [screen] as focused when it gains focus and
 * clears it again once neither it nor a child holds focus, reporting both to [onFocusChanged].
 */
class FocusChangeHandler(
    private val enabled: Boolean,
    private val screen: Screen,
    private val onFocusChanged: (Boolean) -> Unit,
    private val focusedScreen: MutableState<Screen?>,
    private val lastFocusedScreen: MutableState<Screen?>,
) : (FocusState) -> Unit {
    override fun invoke(focusState: FocusState) {
        if (enabled) {
            // Gaining focus updates both the current and the last focused screen; the last one is
            // never cleared here.
            if (focusState.isFocused) {
                focusedScreen.value = screen
                lastFocusedScreen.value = screen
                onFocusChanged(true)
            } else if (!focusState.hasFocus && focusedScreen.value === screen) {
                focusedScreen.value = null
                onFocusChanged(false)
            }
        }
    }
}
