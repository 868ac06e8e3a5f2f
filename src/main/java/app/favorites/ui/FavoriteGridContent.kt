/*
 * Adds the favorites items to a lazy grid, one cell per item in list order, each drawn by
 * FavoriteGridItem. The shared focus-requester map, click callback, selection handler and
 * section-boundary flags pass through unchanged.
 */
package app.favorites.ui

import androidx.compose.foundation.lazy.grid.LazyGridScope
import androidx.compose.foundation.lazy.grid.itemsIndexed
import androidx.compose.ui.focus.FocusRequester
import app.model.ContentItem

class FavoriteGridContent(
    private val items: List<ContentItem>,
    private val cardStates: MutableMap<String, FocusRequester>,
    private val onItemClick: (String) -> Unit,
    private val gridItemContent: SelectionHandler,
    private val isFirstSection: Boolean,
    private val isLastSection: Boolean,
) : (LazyGridScope) -> Unit {
        override fun invoke(scope: LazyGridScope) {
            // Keys are item ids, so ids must be unique within one grid.
            scope.itemsIndexed(items, key = { _, item -> item.id }) { index, item ->
                FavoriteGridItem(
                    index,
                    item,
                    items,
                    cardStates,
                    onItemClick,
                    gridItemContent,
                    isFirstSection,
                    isLastSection,
                )
            }
        }
    }
