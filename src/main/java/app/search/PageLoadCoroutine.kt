/*
 * Restores focus to the search result whose key is pending in `valueState`. It loads the page at
 * that result's index and then waits for the result's focus requester to appear in `cache`. Every
 * path that gets past the null check clears the pending key and disables `FeatureFlags`. On
 * success it also updates `stateValue`, selects the key, and makes the toolbar inactive.
 */
package app.search

import androidx.compose.runtime.MutableState
import app.nav.FeatureFlags
import app.nav.FocusRequestState
import app.nav.ToolbarState
import app.search.SharedStore
import kotlinx.coroutines.delay

suspend fun PageLoadCoroutine(
    items: List<SearchResultItem>,
    valueState: MutableState<String?>,
    listState: SharedStore,
    cache: MutableMap<String, FocusRequestState>,
    stateValue: MutableState<FocusRequestState?>,
    toolbar: ToolbarState,
    pendingAction: ToolbarState) {
    // When nothing is pending, the function returns without touching the feature flag.
    val pendingId = valueState.value ?: return
    val pageIndex = items.indexOfFirst { it.searchKey == pendingId }
    if (pageIndex < 0) {
        valueState.value = null
        FeatureFlags.setFeatureEnabled(false)
        return
    }
    // A failing page load is ignored, and the focus attempts that follow still run.
    runCatching { listState.load(pageIndex) }
    // The target may not be laid out yet, so retry a few frames
    repeat(6) {
        val loaded = runCatching {
            cache[pendingId]?.requestFocus()
            cache[pendingId] != null
        }.getOrDefault(false)
        if (loaded) {
            stateValue.value = cache[pendingId]
            pendingAction.select(pendingId)
            toolbar.setActive(false)
            valueState.value = null
            FeatureFlags.setFeatureEnabled(false)
            return
        }
        delay(16)
    }
    // Reached after 6 failed attempts, about 96 ms of delays. The pending key is dropped rather
    // than retried later.
    valueState.value = null
    FeatureFlags.setFeatureEnabled(false)
}
