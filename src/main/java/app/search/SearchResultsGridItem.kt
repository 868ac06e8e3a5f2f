/*
 * Renders one result as a poster card and wires up its focus and key behavior. The card's
 * FocusRequester is cached in itemStates by search key, so the same requester survives
 * recomposition. A FocusChangeHandler records focus and the saved key, and a KeyNavigationHandler
 * decides which D-pad presses are consumed at the grid's edges.
 */
package app.search

import androidx.compose.foundation.lazy.grid.LazyGridItemScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.focus.focusProperties
import androidx.compose.ui.focus.focusRequester
import androidx.compose.ui.focus.onFocusChanged
import androidx.compose.ui.input.key.onKeyEvent
import app.nav.SearchScreenFocusState
import app.ui.showPosterCard
import kotlin.math.min

internal class SearchResultsGridItem(
    private val items: List<SearchResultItem>,
    private val allItems: List<SearchResultItem>,
    private val itemStates: MutableMap<String, FocusRequester>,
    private val onSelect: (SearchResultItem) -> Unit,
    private val onFocus: (SearchResultItem) -> Unit,
    private val onKey: (SearchResultItem) -> Boolean,
    private val isAdult: Boolean,
    private val focusedTarget: MutableState<FocusRequester?>,
    private val focusAction: SearchScreenFocusState,
    private val onFocusChanged: SearchScreenFocusState,
    private val columns: Int,
    private val focusRequester: FocusRequester,
    private val focusRequesterAlt: FocusRequester
) {
    @Composable
    operator fun invoke(scope: LazyGridItemScope, index: Int) {
        val result = items[index]
        // Last index of the current row of four, clamped to the end of the list
        val lastInRow = min(index / 4 * 4 + 3, allItems.lastIndex)
        // Reuses the requester created the first time this key was rendered, so focus requests
        // reach the same card across recompositions.
        val itemFocusRequester = itemStates.getOrPut(result.searchKey) { FocusRequester() }
        val item = result.item
        // Keyed on the result and the three callbacks, so the click action is rebuilt only when
        // one of them changes.
        val onClick = remember(result, onSelect, onFocus, onKey) {
            ResultClickAction(result, onSelect, onFocus, onKey)
        }
        showPosterCard(
            item = item,
            onClick = onClick,
            modifier = Modifier
                .focusProperties { canFocus = isAdult }
                .focusRequester(itemFocusRequester)
                .onFocusChanged(
                    FocusChangeHandler(itemFocusRequester, result, focusedTarget, focusAction, onFocusChanged)
                )
                .onKeyEvent(
                    KeyNavigationHandler(
                        index,
                        columns,
                        scope,
                        lastInRow,
                        allItems,
                        focusRequester,
                        focusedTarget,
                        onFocusChanged,
                        focusRequesterAlt
                    )
                )
        )
    }
}
