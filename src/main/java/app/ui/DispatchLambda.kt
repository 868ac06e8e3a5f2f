/*
 * Acts as a one-argument callback whose branch is picked by caseId, each branch casting its four
 * stored values to callbacks and Compose state. Case 0 handles a FocusState, case 3 a requested
 * Long position and case 4 a chosen SearchScope; every branch returns Unit, and any other caseId
 * does nothing.
 */
package app.ui

import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.MutableLongState
import androidx.compose.runtime.MutableState
import androidx.compose.ui.focus.FocusState
import app.nav.HeaderState
import app.search.SearchScope

class DispatchLambda(
    val first: Any?,
    val second: Any?,
    val third: Any?,
    val fourth: Any?,
    val caseId: Int,
) : (Any?) -> Any? {

    /**
     * Builds case 4, storing the Boolean state passed last as first, which case 4 reads as
     * scopeChosen.
     */
    constructor(
        second: () -> Any?,
        third: MutableState<String>,
        fourth: MutableState<String>,
        first: MutableState<Boolean>,
    ) : this(first, second, third, fourth, 4)

    override fun invoke(o: Any?): Any? {
        when (caseId) {
            0 -> {
                // The nullable cast lets first be null, in which case no focus callback runs.
                val onFocusChanged = first as ((Boolean) -> Any?)?
                val onFocusLost = second as () -> Any?
                val focused = third as MutableState<Boolean>
                val active = fourth as MutableState<Boolean>
                val focusState = o as FocusState
                focused.value = focusState.isFocused
                onFocusChanged?.invoke(focusState.isFocused)
                // onFocusLost fires only when focus is lost while active is true; active is
                // cleared first, so a second unfocused event does not fire it again.
                if (!focusState.isFocused && active.value) {
                    active.value = false
                    onFocusLost.invoke()
                }
                return Unit
            }
            3 -> {
                val onPositionChanged = first as (Long) -> Any?
                val duration = second as MutableLongState
                val position = third as MutableLongState
                val changeCount = fourth as MutableIntState
                val requested = o as Long
                val total = duration.longValue
                // A negative duration is treated as 0, keeping the range valid for coerceIn.
                // Example: a total of 5000 with a request of 7000 gives 5000, and a request of -10
                // gives 0.
                val clamped = requested.coerceIn(0L, if (total >= 0L) total else 0L)
                position.longValue = clamped
                onPositionChanged.invoke(clamped)
                // Increments on every call, even when the clamped position did not change.
                changeCount.intValue = changeCount.intValue + 1
                return Unit
            }
            4 -> {
                val onScopeSelected = second as () -> Any?
                val selectedScope = third as MutableState<String>
                val lastScope = fourth as MutableState<String>
                val scopeChosen = first as MutableState<Boolean>
                val scope = o as SearchScope
                // selectedScope is set before the callback runs; lastScope and scopeChosen are set
                // only after it returns.
                selectedScope.value = scope.name
                onScopeSelected.invoke()
                lastScope.value = scope.name
                scopeChosen.value = true
                return Unit
            }
            // Cases 1, 2, 5 and the last (StateDisposer results) are in DispatchLambdaTakenOutCases.kt.
            else -> return Unit
        }
    }
}
