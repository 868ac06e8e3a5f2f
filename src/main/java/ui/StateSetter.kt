/*
 * Writes the item's isFocused Boolean into a general state holder, replacing its value on every
 * focus change.
 */
package ui

import androidx.compose.runtime.MutableState
import androidx.compose.ui.focus.FocusState

/** Focus listener that writes whether its item holds focus into [state]. */
class StateSetter(private val state: MutableState<Any?>, private val kind: Int) : (FocusState) -> Unit {
    override fun invoke(focus: FocusState) {
        state.value = focus.isFocused
    }
}
