/*
 * Holds the entry data the side rail registers while it is shown, so code elsewhere can send focus
 * back into the rail through requestFocus. The effect's scope and the focused-screen state are
 * only carried along for the registering code.
 */
package app.focus

import androidx.compose.runtime.DisposableEffectScope
import androidx.compose.runtime.MutableState
import app.nav.Screen

/**
 * The side rail's focus entry while the rail is shown (FocusTrackingEffect registers it): each
 * screen's focus requester, the selected screen and the screen focused in the rail, held for the
 * registering effect's scope.
 */
class FocusEntryTracker(
    val providers: Map<*, *>,
    val screen: Screen,
    val scope: DisposableEffectScope,
    val focusedScreen: MutableState<Screen?>,
) {
    /** Moves focus to the selected screen's item in the rail; false when the rail has none. */
    fun requestFocus(): Boolean {
        // providers is untyped, so both a missing entry and a value that is not a FocusRequester
        // give false rather than throwing.
        val requester = providers[screen] as? androidx.compose.ui.focus.FocusRequester ?: return false
        requester.requestFocus()
        // True means a requester was found and asked, not that focus was confirmed to move.
        return true
    }
}
