/*
 * Turns raw key presses into changes of two boolean states and a back callback, returning true
 * when it acts on a key and false otherwise. Variants 0 and 1 take the same path. Every other
 * variant handles Back alone, clearing one state per press before onBack is reached.
 */
package app.ui

import android.view.KeyEvent
import androidx.compose.runtime.MutableState

/**
 * Key handler. Variants 0 and 1 open [activeState] on a confirm key and close it on Back;
 * the other variant closes [activeState], then [pendingState], and only then calls [onBack].
 */
class KeyEventHandler(
    val onBack: () -> Unit,
    val activeState: MutableState<Boolean>,
    val pendingState: MutableState<Boolean>,
    val variant: Int,
) : (Any?) -> Any? {
    override fun invoke(p1: Any?): Any? {
        val event = (p1 as androidx.compose.ui.input.key.KeyEvent).nativeKeyEvent
        return when (variant) {
            0, 1 -> {
                // Non-down actions such as ACTION_UP return false, so each press is acted on once,
                // at key-down.
                if (event.action != KeyEvent.ACTION_DOWN) {
                    false
                } else {
                    val keyCode = event.keyCode
                    if (keyCode != KeyEvent.KEYCODE_BACK) {
                        // A confirm key while activeState is already true returns false and leaves
                        // both states unchanged.
                        if ((keyCode == KeyEvent.KEYCODE_DPAD_CENTER || keyCode == KeyEvent.KEYCODE_ENTER ||
                                keyCode == KeyEvent.KEYCODE_NUMPAD_ENTER) && !activeState.value
                        ) {
                            activeState.value = true
                            pendingState.value = true
                            true
                        } else {
                            false
                        }
                    } else if (!activeState.value) {
                        false
                    } else {
                        // onBack runs before activeState is cleared, and pendingState is not
                        // touched on this path.
                        onBack.invoke()
                        activeState.value = false
                        true
                    }
                }
            }
            else -> {
                if (event.action != KeyEvent.ACTION_DOWN) {
                    false
                } else if (event.keyCode != KeyEvent.KEYCODE_BACK) {
                    false
                } else {
                    // With both states true, the first Back clears activeState, the second clears
                    // pendingState and the third calls onBack; each of these returns true.
                    if (activeState.value) {
                        activeState.value = false
                    } else if (pendingState.value) {
                        pendingState.value = false
                    } else {
                        onBack.invoke()
                    }
                    true
                }
            }
        }
    }
}
