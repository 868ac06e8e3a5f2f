/*
 * Draws one row of the home screen's lazy list, picked by position from rows, followed by a
 * rowVerticalSpacing spacer. Every click, paging, focus and selection input is passed unchanged to
 * HomeRowContent. The row content and the caller therefore share the same MutableState objects for
 * selection and for the focused row and item. The content is swapped through a crossfade whenever
 * the row's item list goes from empty to non-empty, or back.
 */
package app.home

import androidx.compose.animation.Crossfade
import androidx.compose.animation.core.tween
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Modifier
import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.unit.Dp
import app.model.ContentItem

class HomeRowSection(
    val rows: List<HomeRowSlot>,
    val rowVerticalSpacing: Dp,
    val itemIdsByKey: Map<String, List<String>>,
    val onItemClick: (ContentItem) -> Unit,
    val preferredColumns: Int,
    val itemStates: Map<String, Any>,
    val cardWidth: Dp,
    val cardHeight: Dp,
    val cardSpacing: Dp,
    val selectionState: MutableState<Int>,
    val focusRequester: FocusRequester,
    val focusedRowState: MutableState<Int>,
    val focusedItemState: MutableState<Int>,
    val onHeaderClick: () -> Unit,
    val onLoadMore: () -> Unit,
    val onSelectionChanged: () -> Unit
) {
    @Composable
    operator fun invoke(scope: LazyItemScope, index: Int) {
        // index must be a valid position in rows; an out-of-range index throws
        // IndexOutOfBoundsException during composition.
        val row = rows[index]
        // Fades between the empty and the filled state of the row.
        Crossfade(
            targetState = row.items.isNotEmpty(),
            animationSpec = tween(durationMillis = 180),
            label = "homeRowContent"
        ) { hasItems ->
            HomeRowContent(
                itemIdsByKey,
                row,
                onItemClick,
                index,
                preferredColumns,
                itemStates,
                cardWidth,
                cardHeight,
                cardSpacing,
                selectionState,
                focusRequester,
                focusedRowState,
                focusedItemState,
                onHeaderClick,
                onLoadMore,
                onSelectionChanged
            )(hasItems)
        }
        // The spacer sits outside the Crossfade, so it keeps its height and is not animated while
        // the row content fades. It follows every row, the last one included.
        Spacer(modifier = Modifier.height(rowVerticalSpacing))
    }
}
