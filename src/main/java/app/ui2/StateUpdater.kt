/*
 * Writes a value received as Any into a shared MutableState, with kind choosing how the argument
 * is read. Kinds 0, 1 and 3 to 5 store the argument itself after a cast to FocusRequester, Int or
 * String. Kinds 2 and 6 to 8 store the Boolean isFocused of a FocusState. Any other kind leaves
 * the state untouched and returns a StartupDisposable built from the same state.
 */
package app.ui2

import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.focus.FocusState
import app.startup.StartupDisposable
import androidx.compose.runtime.MutableState

/**
 * Callback that writes its argument (or the focus flag of a focus state) into [state];
 * [kind] selects the argument type.
 */
class StateUpdater(state: MutableState<Any?>, kind: Int) : (Any?) -> Any {

    @JvmField val kind: Int = kind
    @JvmField val state: MutableState<Any?> = state

    /**
     * An argument of the wrong type for kind fails its cast with a ClassCastException before state
     * is written. Every writing branch returns Unit.
     */
    override fun invoke(value: Any?): Any {
        when (kind) {
            0 -> {
                val value = value as FocusRequester
                state.value = value
            }
            1 -> {
                val value = value as Int
                state.value = value
            }
            2 -> {
                val it = value as FocusState
                state.value = it.isFocused
            }
            3 -> {
                val value = value as String
                state.value = value
            }
            4 -> {
                val value = value as String
                state.value = value
            }
            5 -> {
                val value = value as String
                state.value = value
            }
            6 -> {
                val it = value as FocusState
                state.value = it.isFocused
            }
            7 -> {
                val it = value as FocusState
                state.value = it.isFocused
            }
            8 -> {
                val it = value as FocusState
                state.value = it.isFocused
            }
            else -> {
                // Dispose handler for a DisposableEffect
                return StartupDisposable(state, 1)
            }
        }
        return Unit
    }

}
