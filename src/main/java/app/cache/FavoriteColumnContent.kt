/*
 * Builds a lazy column with one item per content item, passing per-index key and content-type
 * functions and a composable item body that receives every list, map and state the row needs.
 */
package app.cache

import androidx.compose.foundation.lazy.LazyListScope
import androidx.compose.runtime.MutableState
import app.actions.ItemActionLambda
import app.keys.ItemKeyLambda
import app.model.ContentItem
import app.state.ListScreenState
import app.ui.ItemLookupLambda
import app.ui2.SwitchLambda

class FavoriteColumnContent(val items: List<ContentItem>, val lookup: Map<*, *>, val keyProvider: () -> Unit, val contentTypeProvider: () -> Unit, val listState: ItemActionLambda, val spacingState: MutableState<Any?>, val content: ItemActionLambda, val headerState: MutableState<Any?>, val footerState: MutableState<Any?>, val stickyState: ListScreenState, val placementState: ItemActionLambda, val scrollState: ItemActionLambda, val overscanState: MutableState<Any?>) : Function1<LazyListScope, Unit> {
    override fun invoke(p1: LazyListScope) {
        // The key and content-type functions both index into items, so the count given here must
        // match that list.
        p1.items(items.size, SwitchLambda(ItemKeyLambda(19), 28, items), ItemLookupLambda(14, items), { FocusItemComposable(items, lookup, items, keyProvider, contentTypeProvider, listState, spacingState, content, headerState, footerState, stickyState, placementState, scrollState, overscanState) })
    }
}
