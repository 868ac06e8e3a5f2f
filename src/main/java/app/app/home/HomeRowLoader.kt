/*
 * Fills the home rows state from the first source that applies: nothing when disabled, a
 * caller-given list, a snapshot cached in sharedState for the same result, nothing when the
 * catalog has no content, or rows built in the background. Every path sets rowsState and
 * selectedKeyState and ends with the loading flag cleared; only the build path raises it while it
 * works.
 */
package app.home

import androidx.compose.runtime.MutableState
import androidx.compose.ui.focus.FocusRequester
import app.catalog4.CatalogData
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.withContext
import app.storage.ActionCoroutine

class HomeRowLoader(
    private val enabled: Boolean,
    private val list: List<HomeRowSlot>,
    private val result: CatalogResult,
    private val data: CatalogData,
    private val refreshRequested: Boolean,
    private val rowsState: MutableState<List<HomeRowSlot>>,
    private val selectedKeyState: MutableState<CatalogResult?>,
    private val loadingFlag: MutableState<Boolean>,
    private val rowCache: MutableMap<String, FocusRequester>,
) {
    suspend fun load(scope: CoroutineScope) {
        // When disabled, the selection becomes null, whereas every other path records a result.
        if (!enabled) {
            rowsState.value = emptyList()
            selectedKeyState.value = null
            loadingFlag.setLoadingFlag(false)
            return
        }
        // A non-empty list passed in is used as is, skipping the cache and any build.
        if (list.isNotEmpty()) {
            rowsState.value = list
            selectedKeyState.value = result
            loadingFlag.setLoadingFlag(false)
            return
        }
        val items = data.allContent
        // Reuse the cached rows when they were built for the same result.
        val cachedSnapshot = sharedState?.takeIf { it.key == result }
        // The cache check comes before the empty-content check, so a matching snapshot wins even
        // when allContent is empty.
        if (cachedSnapshot != null) {
            rowsState.value = selectChannels(rowCache, cachedSnapshot)
            selectedKeyState.value = cachedSnapshot.key
            loadingFlag.setLoadingFlag(false)
            return
        }
        if (items.isEmpty()) {
            rowsState.value = emptyList()
            selectedKeyState.value = result
            loadingFlag.setLoadingFlag(false)
            return
        }
        if (refreshRequested) {
            delay(220L)
        }
        loadingFlag.setLoadingFlag(items.isNotEmpty())
        // Rows are built on Dispatchers.Default and cached with result as their key, replacing any
        // earlier snapshot, so later loads and RestoreFlagUpdater for the same result reuse them.
        sharedState = withContext(Dispatchers.Default, ActionCoroutine(items, null, 6))
            .let { rows -> CatalogSnapshot(result, rows) }
        rowsState.value = selectChannels(rowCache, sharedState!!)
        selectedKeyState.value = result
        loadingFlag.setLoadingFlag(false)
    }
}
