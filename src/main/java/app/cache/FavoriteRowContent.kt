@file:Suppress("UNCHECKED_CAST")

package app.cache

import androidx.compose.foundation.lazy.LazyListScope
import androidx.compose.foundation.lazy.LazyListState
import androidx.compose.runtime.MutableState
import androidx.compose.ui.focus.FocusRequester
import app.model.ContentItem
import app.model.EpisodeInfo
import app.model.SeasonInfo
import app.ui.ItemLookupLambda
import app.nav.uncheckedCast

/**
 * Builds the lazy list body for the items, with one SeasonListItem per entry.
 */
class FavoriteRowContent(val items: List<SeasonInfo>, val startIndex: Int, val headerState: FocusRequester, val keys: List<EpisodeInfo>, val lookup: MutableMap<String, FocusRequester>, val listState: LazyListState, val content: (Any?) -> Unit, val footerState: FocusRequester, val leadingState: MutableState<String?>, val trailingState: MutableState<String?>, val spacingState: FocusRequester) : Function1<LazyListScope, Unit> {
    override fun invoke(p1: LazyListScope) {
        // Passing null as the key makes list items keyed by position, so reordering items does not
        // preserve per-item state.
        // The item content is the SeasonListItem itself (a compiled composable lambda of the item scope, index,
        // composer and changed flags). SeasonListItem's seventh list is the season row itself (its key handler reads only its lastIndex).
        p1.items(items.size, null, ItemLookupLambda(12, items), uncheckedCast(SeasonListItem(items, startIndex, headerState, keys, lookup, listState, items as List<EpisodeInfo>, content, footerState, leadingState, trailingState, spacingState)))
    }
}
