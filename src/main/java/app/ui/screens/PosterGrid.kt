/*
 * Lays out items as poster cards, either in one horizontal row under a section title or in a
 * fixed-column grid. Both work with the caller's cardStates map, one FocusRequester per item id,
 * so other code can send focus to a card by id. CategoryRow fills that map itself and reports each
 * card's focus gain; PosterGrid hands the map and callbacks to FavoriteGridContent for its cells.
 * The grid is given an exact height because it sits inside a scrolling list and doesn't scroll
 * itself.
 */
package app.ui.screens

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyRow
import androidx.compose.foundation.lazy.grid.GridCells
import androidx.compose.foundation.lazy.grid.LazyVerticalGrid
import androidx.compose.foundation.lazy.itemsIndexed
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.focus.focusRequester
import androidx.compose.ui.focus.onFocusChanged
import androidx.compose.ui.graphics.vector.ImageVector
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import app.favorites.ui.FavoriteGridContent
import app.favorites.ui.FavoritesGridColumns
import app.model.ContentItem
import app.ui.PosterCardMinHeight
import app.ui.PosterCardWidth

// The favorites screen's section bodies: a titled row of poster cards and a grid of them.

/** A card for [item]: the poster card of app.ui (showPosterCard), under the name the favorites grid calls. */
@Composable
fun PosterCard(item: ContentItem, onClick: () -> Unit, modifier: Modifier) = app.ui.showPosterCard(item, onClick, modifier)

/**
 * A titled row of [items]' poster cards; each card's requester is kept in [cardStates] by item id
 * and reported to [onFocused] when the card gains focus.
 */
@Composable
fun CategoryRow(
    title: String,
    icon: ImageVector,
    items: List<ContentItem>,
    cardStates: MutableMap<String, FocusRequester>,
    onItemClick: (String) -> Unit,
    onFocused: (String, FocusRequester) -> Unit,
    itemSpacing: Dp,
    rowSpacing: Dp,
    columnSpacing: Dp,
    isFirstSection: Boolean,
    isLastSection: Boolean,
    modifier: Modifier?,
) {
    // The column fills the width so the row can scroll across the whole screen.
    Column((modifier ?: Modifier).fillMaxWidth()) {
        // The title gets the same start and end padding as the cards, so it lines up with the
        // first card, and rowSpacing above it.
        SectionTitle(title, icon, columnSpacing, rowSpacing, columnSpacing, null)
        // Horizontal padding matches the title's, and the vertical padding puts rowSpacing above
        // and below the cards.
        LazyRow(
            contentPadding = PaddingValues(horizontal = columnSpacing, vertical = rowSpacing),
            horizontalArrangement = Arrangement.spacedBy(itemSpacing),
        ) {
            // Keys by item id so each card keeps its state across reorders; two items with the
            // same id in one row make the lazy row throw.
            itemsIndexed(items, key = { _, item -> item.id }) { _, item ->
                val requester = cardStates.getOrPut(item.id) { FocusRequester() }
                // getOrPut reuses the map's requester across recompositions, so focus requests
                // made elsewhere by id reach this card. Only focus gains are reported, never
                // losses.
                PosterCard(
                    item,
                    { onItemClick(item.id) },
                    Modifier.width(PosterCardWidth).focusRequester(requester)
                        .onFocusChanged { if (it.isFocused) onFocused(item.id, requester) },
                )
            }
        }
    }
}

/**
 * [items] in a grid of FavoritesGridColumns poster cards (FavoriteGridContent's cells), as tall as
 * its rows; the grid doesn't scroll itself, the list around it does.
 */
@Composable
fun PosterGrid(
    items: List<ContentItem>,
    cardStates: MutableMap<String, FocusRequester>,
    onItemClick: (String) -> Unit,
    onFocused: app.favorites.ui.SelectionHandler,
    itemSpacing: Dp,
    topPadding: Dp,
    columnSpacing: Dp,
    isFirstSection: Boolean,
    isLastSection: Boolean,
    modifier: Modifier?,
) {
    // The row count rounds up: with 5 columns, 7 items give (7 + 4) / 5 = 2 rows, so with 16 dp
    // spacing the height is topPadding + 2 × (270 + 40 + 16) = topPadding + 652 dp. An empty list
    // gives topPadding alone. Turning off user scroll leaves scrolling to the list around the
    // grid.
    LazyVerticalGrid(
        columns = GridCells.Fixed(FavoritesGridColumns),
        // A lazy grid inside the scrolling list needs a bounded height: its rows' height.
        modifier = (modifier ?: Modifier).fillMaxWidth()
            .height(topPadding + (PosterCardMinHeight + 40.dp + itemSpacing) * ((items.size + FavoritesGridColumns - 1) / FavoritesGridColumns)),
        contentPadding = PaddingValues(start = columnSpacing, top = topPadding, end = columnSpacing),
        horizontalArrangement = Arrangement.spacedBy(itemSpacing),
        verticalArrangement = Arrangement.spacedBy(itemSpacing),
        userScrollEnabled = false,
        content = FavoriteGridContent(items, cardStates, onItemClick, onFocused, isFirstSection, isLastSection),
    )
}
