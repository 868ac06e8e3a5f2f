/*
 * Suspends until the grid has jumped, without animation, back to its first item.
 */
package app.search

import androidx.compose.foundation.lazy.grid.LazyGridState

internal suspend fun scrollToIndexCoroutine(gridState: LazyGridState) {
    gridState.scrollToItem(0)
}
