/*
 * A function object that takes a grid index and moves focus to that card, scrolling the lazy grid
 * first when the card is off screen. The public constructor stores items, the id-to-requester map,
 * a coroutine scope, an item scope and the grid state in generic slots, and invoke casts them
 * back. invoke only reads the map and never adds requesters, so a card can take focus only once
 * its requester has been registered there.
 */
package app.ui.player

import androidx.compose.foundation.lazy.grid.LazyGridItemScope
import androidx.compose.foundation.lazy.grid.LazyGridState
import androidx.compose.ui.focus.FocusRequester
import app.model.ContentItem
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

/**
 * The focus moves of the card grids; [kind] picks the one the constructor was built for.
 * Kind 0 (DpadKeyHandler3): moves focus to the card at a grid index and consumes the key.
 */
class FocusMoveAction private constructor(
    private val kind: Int,
    private val first: Any?,
    private val second: Any?,
    private val third: Any?,
    private val fourth: Any?,
    private val fifth: Any?,
) : (Any?) -> Any {

    /** Moves among [items] (cards of [gridState], one requester per item id in [itemStates]). */
    constructor(
        items: List<ContentItem>,
        itemStates: Map<String, FocusRequester>,
        scope: CoroutineScope,
        itemScope: LazyGridItemScope,
        gridState: LazyGridState,
    ) : this(0, items, itemStates, scope, itemScope, gridState)

    @Suppress("UNCHECKED_CAST")
    override fun invoke(arg: Any?): Any {
        val items = first as List<ContentItem>
        val itemStates = second as Map<String, FocusRequester>
        val scope = third as CoroutineScope
        val gridState = fifth as LazyGridState
        // The argument must be a Number: 3 and 3L both give index 3. An index outside items throws
        // before any focus moves.
        val target = (arg as Number).toInt()
        val id = items[target].id
        // A card on screen takes focus at once; one off screen is scrolled in first, then focused.
        if (gridState.layoutInfo.visibleItemsInfo.any { it.index == target }) {
            // A visible card with no registered requester is skipped without notice; runCatching
            // swallows a requestFocus failure, such as a requester not yet attached.
            itemStates[id]?.let { runCatching { it.requestFocus() } }
        } else {
            scope.launch {
                // A failed scroll is ignored, so the focus retries still run.
                runCatching { gridState.scrollToItem(target) }
                // The card composes on a later frame, so focus is retried a few times (as SelectItemCoroutine does).
                repeat(10) {
                    // The requester is looked up again on each try, since it may be registered
                    // only after the card composes.
                    val requester = itemStates[id]
                    if (requester != null && runCatching { requester.requestFocus() }.isSuccess) return@launch
                    // 16 ms between tries is about one frame at 60 Hz, so ten tries cover roughly
                    // 160 ms; after that the move is dropped without notice.
                    delay(16)
                }
            }
        }
        // Returns true whether or not focus moved; in the scrolled case the focus lands later,
        // after invoke has already returned.
        return true
    }
}
