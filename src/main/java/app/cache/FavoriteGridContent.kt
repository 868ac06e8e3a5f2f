package app.cache

import androidx.compose.foundation.lazy.grid.LazyGridScope
import androidx.compose.foundation.lazy.grid.LazyGridState
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import androidx.compose.ui.focus.FocusRequester
import app.actions.ItemActionLambda
import app.keys.ItemKeyLambda
import app.model.ContentItem
import app.ui.ItemLookupLambda
import app.ui2.SwitchLambda
import kotlinx.coroutines.CoroutineScope

/**
 * Builds the lazy grid body, with one EpisodeListItem per item, passing the grid state and scope
 * along for scrolling and focus.
 */
class FavoriteGridContent(val items: List<ContentItem>, val lookup: Map<*, *>, val columns: Int, val gridState: CoroutineScope, val arrangement: LazyGridState, val onItemClick: () -> Unit, val keyProvider: State<Any?>, val spacingState: MutableState<Any?>, val contentState: ItemActionLambda, val headerState: MutableState<Any?>, val footerState: MutableState<Any?>, val leadingState: ItemActionLambda, val trailingState: ItemActionLambda, val contentPadding: FocusRequester, val body: (Any?) -> Unit) : Function1<LazyGridScope, Unit> {
    override fun invoke(p1: LazyGridScope) {
        // Keys come from SwitchLambda over the items, so a grid cell's state stays attached to its
        // item when the list changes. The content type lookup groups cells for composition reuse.
        p1.items(items.size, SwitchLambda(ItemKeyLambda(17), 29, items), contentType = ItemLookupLambda(15, items), itemContent = { EpisodeListItem(items, lookup, items, columns, gridState, arrangement, onItemClick, keyProvider, spacingState, contentState, headerState, footerState, leadingState, trailingState, contentPadding, body) })
    }
}
