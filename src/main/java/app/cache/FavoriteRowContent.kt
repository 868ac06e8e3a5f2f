package app.cache

import androidx.compose.foundation.lazy.LazyListScope
import androidx.compose.foundation.lazy.LazyListState
import androidx.compose.runtime.MutableState
import androidx.compose.ui.focus.FocusRequester
import app.model.ContentItem
import app.ui.ItemLookupLambda

/**
 * Builds the lazy list body for the items, with one SeasonListItem per entry.
 */
class FavoriteRowContent(val items: List<ContentItem>, val startIndex: Int, val headerState: FocusRequester, val keys: List<*>, val lookup: Map<*, *>, val listState: LazyListState, val content: (Any?) -> Unit, val footerState: FocusRequester, val leadingState: MutableState<Any?>, val trailingState: MutableState<Any?>, val spacingState: FocusRequester) : Function1<LazyListScope, Unit> {
    override fun invoke(p1: LazyListScope) {
        // Passing null as the key makes list items keyed by position, so reordering items does not
        // preserve per-item state.
        p1.items(items.size, null, ItemLookupLambda(12, items), { SeasonListItem(items, startIndex, headerState, keys, lookup, listState, items, content, footerState, leadingState, trailingState, spacingState) })
    }
}
