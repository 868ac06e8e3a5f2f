/*
 * Fills a lazy grid with one cell per content item, pairing per-index key and content-type
 * functions with an EpisodeListItem body that receives the focus-requester map, column count,
 * coroutine scope, grid state and shared states. The suppression covers the unchecked casts that
 * adapt those lambdas to the grid's expected types.
 */
@file:Suppress("UNCHECKED_CAST")

package app.cache

import androidx.compose.foundation.lazy.grid.LazyGridScope
import androidx.compose.foundation.lazy.grid.LazyGridState
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import androidx.compose.ui.focus.FocusRequester
import app.nav.HeaderState as ItemActionLambda
import app.compose.lambda.ComposeFunction2 as ItemKeyLambda
import app.model.ContentItem
import app.ui.ItemLookupLambda
import app.ui2.SwitchLambda
import kotlinx.coroutines.CoroutineScope
import app.nav.uncheckedCast

class FavoriteGridContent(val items: List<ContentItem>, val lookup: MutableMap<String, FocusRequester>, val columns: Int, val gridState: CoroutineScope, val arrangement: LazyGridState, val onItemClick: () -> Boolean, val keyProvider: State<Any?>, val spacingState: MutableState<Any?>, val contentState: ItemActionLambda, val headerState: MutableState<Boolean>, val footerState: MutableState<FocusRequester>, val leadingState: ItemActionLambda, val trailingState: ItemActionLambda, val contentPadding: FocusRequester, val body: (Any?) -> Unit) : Function1<LazyGridScope, Unit> {
    override fun invoke(p1: LazyGridScope) {
        // uncheckedCast hands EpisodeListItem to itemContent without a compile-time type check, so
        // its parameter shape must match the grid's item-content signature.
        p1.items(items.size, SwitchLambda(ItemKeyLambda(17), 29, items) as (Int) -> Any, contentType = ItemLookupLambda(15, items), itemContent = uncheckedCast(EpisodeListItem(items, lookup, items, columns, gridState, arrangement, onItemClick, keyProvider, spacingState, contentState, headerState, footerState, leadingState, trailingState, contentPadding, body)))
    }
}
