/*
 * Handles D-pad key events for a search screen by moving focus to one `FocusRequestState`. Only
 * key-down events are handled, and every other action returns false. `kind` decides which vertical
 * direction moves focus and which one just swallows the key. On a successful move, the target is
 * requested, stored in `state`, and `controller` is set active. Left is delegated to the hidden
 * toolbar.
 */
package app.search

import androidx.compose.runtime.MutableState
import androidx.compose.ui.input.key.KeyEvent
import app.nav.FocusRequestState
import app.nav.HiddenToolbarState
import app.nav.ToolbarState

class KeyEventHandler(
    val kind: Int,
    val item: FocusRequestState,
    val state: MutableState<FocusRequestState?>,
    val controller: ToolbarState) : (KeyEvent) -> Boolean {
    override fun invoke(keyEvent: KeyEvent): Boolean {
        val nativeEvent = keyEvent.nativeKeyEvent
        // Key-up events return false, so a press is acted on once rather than on both down and up.
        if (nativeEvent.action != android.view.KeyEvent.ACTION_DOWN) return false
        return when (nativeEvent.keyCode) {
            android.view.KeyEvent.KEYCODE_DPAD_UP -> {
                // For example, with `kind` 0 an Up press moves focus and a Down press returns true
                // with no action. Any other `kind` swaps the two directions.
                if (kind == 0) {
                    val result = runCatching {
                        item.requestFocus()
                        state.value = item
                        controller.setActive(true)
                        true
                    }
                    // The event is consumed even when focusing fails
                    result.getOrDefault(true)
                } else true
            }
            android.view.KeyEvent.KEYCODE_DPAD_DOWN -> {
                // Returning true here consumes Down, so focus cannot leave in that direction for
                // `kind` 0.
                if (kind == 0) true else {
                    val result = runCatching {
                        item.requestFocus()
                        state.value = item
                        controller.setActive(true)
                        true
                    }
                    // The event is consumed even when focusing fails
                    result.getOrDefault(true)
                }
            }
            android.view.KeyEvent.KEYCODE_DPAD_LEFT -> {
                val result = runCatching {
                    // If there is no instance, or `onNavigateLeft` throws, the result is false and
                    // the event stays unconsumed.
                    val hidden = HiddenToolbarState.instance
                    hidden != null && hidden.onNavigateLeft()
                }
                result.getOrDefault(false)
            }
            else -> false
        }
    }
}
