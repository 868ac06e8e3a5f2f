/*
 * Supplies the content of the search results lazy grid, one item per result. Each item is keyed by
 * the result's search key and rendered through SearchResultsGridItem with the same callbacks,
 * focus state and requesters. Compose lazy layouts need these keys to be unique, so every
 * searchKey in the list must differ.
 */
package app.search

import androidx.compose.foundation.lazy.grid.LazyGridScope
import androidx.compose.runtime.MutableState
import androidx.compose.ui.focus.FocusRequester
import app.nav.SearchScreenFocusState

internal class SearchResultsGrid(
    private val items: List<SearchResultItem>,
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
) : (LazyGridScope) -> Unit {
    override fun invoke(scope: LazyGridScope) {
        // Both the key lambda and the item content read from this one list reference.
        val listItems = items
        scope.items(
            count = listItems.size,
            key = { index -> listItems[index].searchKey },
            itemContent = { index ->
                SearchResultsGridItem(
                    items = items,
                    allItems = items,
                    itemStates = itemStates,
                    onSelect = onSelect,
                    onFocus = onFocus,
                    onKey = onKey,
                    isAdult = isAdult,
                    focusedTarget = focusedTarget,
                    focusAction = focusAction,
                    onFocusChanged = onFocusChanged,
                    columns = columns,
                    focusRequester = focusRequester,
                    focusRequesterAlt = focusRequesterAlt
                ).invoke(this, index)
            }
        )
    }
}
