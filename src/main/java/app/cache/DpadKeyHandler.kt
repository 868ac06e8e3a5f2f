/*
 * Handles D-pad key-down events by moving focus: up, down and right request focus on their
 * requesters, and left defers to the optional menu callback.
 */
package app.cache

import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.input.key.KeyEvent

class DpadKeyHandler(val onMenu: (() -> Any?)?, val onUp: FocusRequester, val onDown: FocusRequester, val onSelect: FocusRequester, val variant: Int) : Function1<KeyEvent, Boolean> {
    override fun invoke(p1: KeyEvent): Boolean {
        val event = p1.nativeKeyEvent
        // Other actions, such as the key release, stay unhandled.
        if (event.action != 0/*android.view.KeyEvent.ACTION_DOWN*/) return false
        return when (event.keyCode) {
            // Up and down consume the key even if requestFocus throws; right reports whether the
            // request succeeded instead.
            19/*android.view.KeyEvent.KEYCODE_DPAD_UP*/ -> { runCatching { onUp.requestFocus() }; true }
            20/*KEYCODE_DPAD_DOWN*/ -> { runCatching { onDown.requestFocus() }; true }
            21/*KEYCODE_DPAD_LEFT*/ -> if (onMenu != null) ((onMenu.invoke() as Boolean)) else false
            22/*KEYCODE_DPAD_RIGHT*/ -> runCatching { onSelect.requestFocus() }.isSuccess
            else -> false
        }
    }
}
