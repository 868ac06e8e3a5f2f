/*
 * Reads the callback out of state on every invoke, so the newest callback held is the one called
 * rather than the one present at construction. The callback's result must be a Boolean, or the
 * cast throws.
 */
package app.ui

import androidx.compose.runtime.State

/**
 * Runs the callback [state] holds at call time (kinds 2 and 3 of the first commit's StateToggleAction:
 * a modal entry's requestFocus and onBack, read through rememberUpdatedState) and returns its result.
 */
class HeldCallback(private val state: State<Any?>, private val kind: Int) : () -> Boolean {
    @Suppress("UNCHECKED_CAST")
    override fun invoke(): Boolean = (state.value as () -> Any?).invoke() as Boolean
}
