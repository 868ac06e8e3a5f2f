/*
 * Handles focus changes for one search result card. When the card gains focus, its requester
 * becomes the tracked focus target, its search key is saved, the header is marked unfocused and
 * the feature flag is turned off.
 */
package app.search

import androidx.compose.runtime.MutableState
import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.focus.FocusState
import app.nav.FeatureFlags
import app.nav.SearchScreenFocusState

internal class FocusChangeHandler(
    private val focusRequester: FocusRequester,
    private val resultItem: SearchResultItem,
    private val focusedTarget: MutableState<FocusRequester?>,
    private val searchQuery: SearchScreenFocusState,
    private val detailOpen: SearchScreenFocusState
) : (FocusState) -> Unit {
    override fun invoke(focusState: FocusState) {
        // Losing focus changes nothing, so the last focused card stays the tracked target.
        if (focusState.isFocused) {
            focusedTarget.value = focusRequester
            searchQuery.saveKey(resultItem.searchKey)
            detailOpen.setHeaderFocused(false)
            FeatureFlags.setFeatureEnabled(false)
        }
    }
}
