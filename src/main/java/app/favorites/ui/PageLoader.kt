/*
 * Moves focus to the item whose id is pending in keyFlow. It loads page 1, waits, then retries
 * that item's requester, stores it as the fallback on success and clears the key.
 */
package app.favorites.ui

import app.model.ContentItem
import app.ui.focus.FocusController
import app.ui.focus.FocusRequester
import app.ui.state.MutableState
import kotlinx.coroutines.delay

class PageLoader(
    private val items: List<ContentItem>,
    private val keyFlow: MutableState<String?>,
    private val repository: FocusController,
    private val loaders: Map<String, FocusRequester>,
    private val fallbackFlow: MutableState<FocusRequester?>
) {
    suspend fun run() {
        val key = keyFlow.value ?: return
        val index = items.indexOfFirst { it.id == key }
        // An id that matches no item is cleared, so it is not tried again.
        if (index < 0) {
            keyFlow.value = null
            return
        }

        runCatching { repository.loadPage(1) }
        delay(100)

        // Retry a few times until the requester for the key is attached
        var ok = false
        for (attempt in 1..3) {
            ok = runCatching {
                loaders[key]?.requestFocus()
                // Success needs a registered requester and a requestFocus call that did not throw;
                // a missing entry skips the call.
                loaders[key] != null
            }.getOrDefault(false)
            if (ok) break
            delay(60)
        }

        if (ok) {
            fallbackFlow.value = loaders[key]
        }
        keyFlow.value = null
    }
}
