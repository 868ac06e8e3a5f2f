/*
 * Handles D-pad key-down events like DpadKeyHandler but with no down target: up and right request
 * focus, and left defers to the optional menu callback.
 */
package app.cache

import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.input.key.KeyEvent

class DpadKeyHandlerSimple(val onMenu: (() -> Any?)?, val onUp: FocusRequester, val onSelect: FocusRequester, val variant: Int) : Function1<KeyEvent, Boolean> {
    override fun invoke(p1: KeyEvent): Boolean {
        val event = p1.nativeKeyEvent
        if (event.action != 0/*android.view.KeyEvent.ACTION_DOWN*/) return false
        return when (event.keyCode) {
            19/*android.view.KeyEvent.KEYCODE_DPAD_UP*/ -> { runCatching { onUp.requestFocus() }; true }
            // Down is consumed with no focus change, so the key does not reach other handlers.
            20/*KEYCODE_DPAD_DOWN*/ -> true
            21/*KEYCODE_DPAD_LEFT*/ -> if (onMenu != null) ((onMenu.invoke() as Boolean)) else false
            22/*KEYCODE_DPAD_RIGHT*/ -> runCatching { onSelect.requestFocus() }.isSuccess
            else -> false
        }
    }
}
