/*
 * Handles focus changes as an (Any?) -> Unit. It casts the argument to FocusState and copies
 * hasFocus into a state. When focus is lost and the flag read from focusedState is true, it calls
 * onClick. kind selects which readBoolean helper reads that flag and whether the flag is cleared
 * afterwards.
 */
package app.ui

import androidx.compose.runtime.MutableState
import androidx.compose.ui.focus.FocusState
import app.settings.readBoolean
import app.ui.screens.readBoolean as readBooleanScreen

class FocusChangeHandler(val onClick: () -> Unit, val hasFocus: MutableState<Boolean?>, val focusedState: MutableState<Boolean>, val kind: Int) : (Any?) -> Unit {
    override fun invoke(f: Any?) {
        when (kind) {
        0 -> {
                // An argument that is not a FocusState throws ClassCastException.
                val focusState = f as FocusState
                hasFocus.value = focusState.hasFocus
                if (!focusState.hasFocus && focusedState.readBooleanFlag()) {
                    onClick()
                    // Clearing the flag stops the next focus loss from calling onClick again until
                    // the flag is set once more.
                    focusedState.value = false
                }
            }
        1 -> {
                val focusState = f as FocusState
                hasFocus.value = focusState.hasFocus
                if (!focusState.hasFocus && focusedState.readBooleanScreen()) {
                    // This branch leaves focusedState untouched, so every later focus loss calls
                    // onClick while it stays true.
                    onClick()
                }
            }
        else -> {
                val focusState = f as FocusState
                hasFocus.value = focusState.hasFocus
                if (!focusState.hasFocus && focusedState.readBoolean()) {
                    onClick()
                    focusedState.value = false
                }
            }
        }
    }
}
