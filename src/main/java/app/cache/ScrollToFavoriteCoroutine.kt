/*
 * Scrolls a grid to the item matching the query when the count is nonzero, waits, then calls
 * onNotFound and, if it returns false, onFound.
 */
package app.cache

import androidx.compose.foundation.lazy.grid.LazyGridState
import androidx.compose.runtime.IntState
import app.model.ContentItem
import app.ui.MultiActionLambda
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.delay

suspend fun CoroutineScope.ScrollToFavoriteCoroutine(query: String?, listState: LazyGridState, items: List<ContentItem>, onNotFound: MultiActionLambda, onFound: (String?, Boolean) -> Unit, itemCount: IntState) {
    if (itemCount.intValue != 0) {
        val index = if (query == null) 0 else items.indexOfFirst({ content -> content.id == query })
        // A miss, where indexOfFirst gives -1, or a null query scrolls to item 0.
        listState.scrollToItem(if (index >= 0) index else 0)
        delay(90)
        if (!(onNotFound(query, false) as Boolean)) onFound(null, true)
    }
}
