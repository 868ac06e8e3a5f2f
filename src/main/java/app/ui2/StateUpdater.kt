package app.ui2

import androidx.compose.ui.focus.FocusRequester as s_2
import androidx.compose.ui.focus.FocusState as v_2
import app.startup.StartupDisposable as t1_2
import androidx.compose.runtime.MutableState as y0_2

/**
 * Callback that writes its argument (or the focus flag of a focus state) into [state];
 * [kind] selects the argument type.
 */
class StateUpdater(state: y0_2<Any?>, kind: Int) : (Any?) -> Any {

    @JvmField val kind: Int = kind
    @JvmField val state: y0_2<Any?> = state

    /**
     * Each kind casts value to the type that kind expects, so passing a value of another type
     * throws ClassCastException.
     */
    override fun invoke(value: Any?): Any {
        when (kind) {
            0 -> {
                val value = value as s_2
                state.value = value
            }
            1 -> {
                val value = value as Int
                state.value = value
            }
            // Kinds 2, 6, 7 and 8 each store the focus flag from the focus state, not the state
            // object itself.
            2 -> {
                val it = value as v_2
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
                val it = value as v_2
                state.value = it.isFocused
            }
            7 -> {
                val it = value as v_2
                state.value = it.isFocused
            }
            8 -> {
                val it = value as v_2
                state.value = it.isFocused
            }
            else -> {
                // Dispose handler for a DisposableEffect
                return t1_2(state, 1)
            }
        }
        return Unit
    }

}
