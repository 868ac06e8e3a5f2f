/*
 * Emits one lazy-list item per favorites section, in list order, each drawn by FavoriteSectionItem
 * with the spacing, padding, focus and screen-state values held by the instance. The instance is
 * itself the LazyListScope content lambda, so calling it with a scope adds every section at once.
 */
package app.favorites.ui

import androidx.compose.foundation.lazy.LazyListScope
import androidx.compose.runtime.MutableState
import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.unit.Dp
import app.nav.SimpleScreenState

class FavoriteSectionList(
    private val sections: List<FavoriteSection>,
    private val cardStates: MutableMap<String, FocusRequester>,
    private val onItemClick: (String) -> Unit,
    private val itemSpacing: Dp,
    private val rowSpacing: Dp,
    private val columnSpacing: Dp,
    private val currentFocusedItem: MutableState<FocusRequester?>,
    private val screenState: SimpleScreenState,
    private val startPadding: Dp,
    private val endPadding: Dp,
    private val topPadding: Dp,
) : (LazyListScope) -> Unit {
        override fun invoke(scope: LazyListScope) {
            sections.forEachIndexed { index, section ->
                val isFirst = index == 0
                // A single section is both first and last, and an empty list adds no items.
                val isLast = index == sections.lastIndex
                // The key is a prefix plus section.key, so two sections with the same key would
                // give duplicate list keys.
                scope.item(key = "grid_" + section.key) {
                    FavoriteSectionItem(
                        section,
                        cardStates,
                        onItemClick,
                        itemSpacing,
                        rowSpacing,
                        columnSpacing,
                        isFirst,
                        isLast,
                        currentFocusedItem,
                        screenState,
                        startPadding,
                        endPadding,
                        topPadding,
                    )
                }
            }
        }
    }
