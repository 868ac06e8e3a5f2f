/*
 * Retries submitFirstMatch on the result candidates while enabledFlag is set. Short queries and an
 * empty candidate list stop early. Otherwise up to four attempts run about 16 ms apart, and the
 * flag is cleared on the first success. If all four attempts fail, the flag stays set.
 */
package app.search

import androidx.compose.runtime.MutableState
import androidx.compose.ui.focus.FocusRequester
import app.nav.SearchScreenFocusState
import kotlinx.coroutines.delay

internal suspend fun triggerSearchCoroutine(
    candidates: List<SearchResultItem>,
    indexMap: Map<String, Int>,
    enabledFlag: MutableState<Boolean>,
    focusedTarget: MutableState<FocusRequester?>,
    resultAction: SearchScreenFocusState,
    fallbackAction: SearchScreenFocusState,
    query: String,
    allowEmpty: Boolean
) {
    if (!enabledFlag.value) return
    // A one-character query such as "a" disables the trigger.
    if (query.length < 2) {
        enabledFlag.value = false
        return
    }
    if (candidates.isEmpty()) {
        // With allowEmpty, the flag stays set so that a later, non-empty candidate list can still
        // be tried.
        if (!allowEmpty) {
            enabledFlag.value = false
        }
        return
    }
    // Retry for a few frames until the grid items are laid out
    repeat(4) {
        if (submitFirstMatch(candidates, indexMap, focusedTarget, resultAction, fallbackAction)) {
            setFlagValue(enabledFlag, false)
            return
        }
        delay(16L)
    }
}
