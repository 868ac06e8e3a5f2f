/*
 * Closes the search detail view as a no-argument callback. It turns the feature flag back on,
 * clears the detail and result selections, and marks the detail as closed. When a key was saved
 * earlier, that key is restored into the search query.
 */
package app.search

import androidx.compose.runtime.MutableState
import app.nav.FeatureFlags
import app.nav.SearchScreenFocusState

internal class CloseSearchDetailAction(
    private val detailFocus: SearchScreenFocusState,
    private val resultFocus: SearchScreenFocusState,
    private val detailOpen: MutableState<Boolean>,
    private val searchDetailState: SearchScreenFocusState,
    private val searchQuery: MutableState<String>
) : () -> Unit {
    override fun invoke() {
        FeatureFlags.setFeatureEnabled(true)
        detailFocus.selection.value = null
        resultFocus.detailSelection.value = null
        detailOpen.value = false
        searchDetailState.savedKey()?.let { searchQuery.value = it }
    }
}
