/*
 * Draws one favorites grid card and wires up its focus behaviour. The card's requester comes from
 * the shared map by item id, and gaining focus reports the item through the SelectionHandler.
 * D-pad keys are filtered by KeyNavigationHandler, using the card's row position and its section's
 * first/last flags. Row position is derived from the index, with FavoritesGridColumns cards per
 * row.
 */
package app.favorites.ui

import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.layout.width
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.focus.FocusState
import androidx.compose.ui.focus.focusRequester
import androidx.compose.ui.focus.onFocusChanged
import androidx.compose.ui.input.key.onKeyEvent
import app.model.ContentItem
import app.ui.PosterCardMinHeight
import app.ui.PosterCardWidth
import app.ui.screens.PosterCard

// Number of cards in one row of the favorites grid.
internal const val FavoritesGridColumns = 4

/**
 * The suppression covers casting the (Any) -> Any focus handler to the (FocusState) -> Unit that
 * onFocusChanged takes.
 */
@Suppress("UNCHECKED_CAST")
@Composable
internal fun FavoriteGridItem(
    index: Int,
    item: ContentItem,
    items: List<ContentItem>,
    cardStates: MutableMap<String, FocusRequester>,
    onItemClick: (String) -> Unit,
    handler: SelectionHandler,
    isFirstSection: Boolean,
    isLastSection: Boolean,
) {
    // Index of the last card in this card's row.
    val rowEnd = minOf(index / FavoritesGridColumns * FavoritesGridColumns + (FavoritesGridColumns - 1), items.lastIndex)
    // Example with 7 items and index 5: rowEnd is min(7, 6) = 6, the card is not in the first row,
    // and 5 + 4 > 6 puts it in the last row.
    val isInFirstRow = index < FavoritesGridColumns
    val isInLastRow = index + FavoritesGridColumns > items.lastIndex
    // Creates a requester only the first time an id is seen and reuses it on later compositions.
    val focusRequester = cardStates.getOrPut(item.id) { FocusRequester() }
    Box(modifier = Modifier.width(PosterCardWidth).heightIn(min = PosterCardMinHeight)) {
        val onClick = remember(onItemClick, item) { { onItemClick(item.id) } }
        val onFocusChanged = remember(handler, item, focusRequester) {
            FocusKeyHandler(handler, item, focusRequester)
        }
        val onKeyEvent = remember(
            index,
            FavoritesGridColumns,
            rowEnd,
            isFirstSection,
            isInFirstRow,
            isLastSection,
            isInLastRow,
        ) {
            KeyNavigationHandler(index, rowEnd, isFirstSection, isInFirstRow, isLastSection, isInLastRow)
        }
        PosterCard(
            item,
            onClick,
            Modifier
                .width(PosterCardWidth)
                .focusRequester(focusRequester)
                .onFocusChanged(onFocusChanged as (FocusState) -> Unit)
                .onKeyEvent(onKeyEvent),
        )
    }
}
