/*
 * Decides whether a key event is consumed. It returns true only for a D-pad right key-down while
 * enabled, and only when canMoveNext returns true; in that case it also calls onKeyHandled(false).
 */
package app.nav

import android.view.KeyEvent
import androidx.compose.ui.input.key.KeyEvent as ComposeKeyEvent

class DpadRightHandler(
    private val enabled: Boolean,
    private val canMoveNext: () -> Boolean,
    private val onKeyHandled: (Boolean) -> Unit
) : (Any?) -> Any? {

    override fun invoke(p1: Any?): Any? {
        val keyEvent = (p1 as ComposeKeyEvent).nativeKeyEvent
        if (!enabled) return false
        if (keyEvent.action != KeyEvent.ACTION_DOWN) return false
        if (keyEvent.keyCode != KeyEvent.KEYCODE_DPAD_RIGHT) return false
        val moved = canMoveNext.invoke()
        if (moved) onKeyHandled.invoke(false)
        return moved
    }
}
