/*
 * Draws one favorites section, picking its layout from the section's card type: POSTER sections go
 * to CategoryRow, and every other type goes to a titled PosterGrid. Both paths get the same items,
 * focus-requester map, click callback and first/last flags. Each also gets a fresh
 * SelectionHandler built from the shared focused-requester state and the screen state.
 */
package app.favorites.ui

import androidx.compose.foundation.layout.Column
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.unit.Dp
import app.nav.SimpleScreenState
import app.ui.ImageLayout
import app.ui.screens.CategoryRow
import app.ui.screens.PosterGrid
import app.ui.screens.SectionTitle

@Composable
internal fun FavoriteSectionItem(
    section: FavoriteSection,
    cardStates: MutableMap<String, FocusRequester>,
    onItemClick: (String) -> Unit,
    itemSpacing: Dp,
    rowSpacing: Dp,
    columnSpacing: Dp,
    isFirstSection: Boolean,
    isLastSection: Boolean,
    currentFocusedItem: MutableState<FocusRequester?>,
    screenState: SimpleScreenState,
    startPadding: Dp,
    endPadding: Dp,
    topPadding: Dp,
) {
    // Only POSTER is matched explicitly, so any other ImageLayout value falls through to the grid
    // branch.
    when (section.cardType) {
        ImageLayout.POSTER -> {
            CategoryRow(
                section.title,
                section.icon,
                section.items,
                cardStates,
                onItemClick,
                SelectionHandler(currentFocusedItem, screenState),
                itemSpacing,
                rowSpacing,
                columnSpacing,
                isFirstSection,
                isLastSection,
                null,
            )
        }

        else -> {
            // Here SectionTitle draws the title and icon above the grid with the start and end
            // padding, whereas CategoryRow receives the title and icon itself.
            Column {
                SectionTitle(
                    section.title,
                    section.icon,
                    startPadding,
                    rowSpacing,
                    endPadding,
                    null,
                )
                // topPadding takes the argument slot where CategoryRow gets rowSpacing.
                PosterGrid(
                    section.items,
                    cardStates,
                    onItemClick,
                    SelectionHandler(currentFocusedItem, screenState),
                    itemSpacing,
                    topPadding,
                    columnSpacing,
                    isFirstSection,
                    isLastSection,
                    null,
                )
            }
        }
    }
}
