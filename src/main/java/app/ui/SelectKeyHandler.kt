/*
 * Reacts to key events or focus properties through a shared handled flag, chosen by mode. Every
 * mode except 2 consumes the release of a select key after a press was marked handled, and clears
 * the flag. Mode 2 makes the target unfocusable while the flag is set.
 */
package app.ui

class SelectKeyHandler(
    @JvmField val handled: androidx.compose.runtime.MutableState<Boolean>,
    @JvmField val mode: Int
) : (Any?) -> Any? {
    // While the state is set, the next non-down event clears it; a DPAD_CENTER (23),
    // ENTER (66) or NUMPAD_ENTER (160) release is reported as consumed.
    override fun invoke(event: Any?): Any? = when (mode) {
        0 -> run {
            val keyEvent = (event as androidx.compose.ui.input.key.KeyEvent).nativeKeyEvent
            // Key-down events return false without touching the flag, so the flag survives the
            // press and is cleared on the next release.
            if (!handled.value || keyEvent.action == 0) return@run false
            handled.value = false
            val keyCode = keyEvent.keyCode
            keyCode == 23 || keyCode == 66 || keyCode == 160
        }
        1 -> run {
            val keyEvent = (event as androidx.compose.ui.input.key.KeyEvent).nativeKeyEvent
            if (!handled.value || keyEvent.action == 0) return@run false
            handled.value = false
            val keyCode = keyEvent.keyCode
            keyCode == 23 || keyCode == 66 || keyCode == 160
        }
        2 -> run {
            val focusProperties = event as androidx.compose.ui.focus.FocusProperties
            // canFocus is recomputed each time the properties are read: it is false while handled
            // is true.
            focusProperties.canFocus = !handled.value
            Unit
        }
        3 -> run {
            val keyEvent = (event as androidx.compose.ui.input.key.KeyEvent).nativeKeyEvent
            if (!handled.value || keyEvent.action == 0) return@run false
            handled.value = false
            val keyCode = keyEvent.keyCode
            keyCode == 23 || keyCode == 66 || keyCode == 160
        }
        else -> run {
            val keyEvent = (event as androidx.compose.ui.input.key.KeyEvent).nativeKeyEvent
            if (!handled.value || keyEvent.action == 0) return@run false
            handled.value = false
            val keyCode = keyEvent.keyCode
            keyCode == 23 || keyCode == 66 || keyCode == 160
        }
    }
}
