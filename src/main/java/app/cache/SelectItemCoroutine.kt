/*
 * Moves focus to the episode whose id is in selectedValue: unknown ids are dropped, an off-screen
 * item is scrolled into view first, then focus is requested repeatedly. selectedValue is cleared
 * on success and after the final try, so each request is attempted once.
 */
package app.cache

import androidx.compose.foundation.lazy.LazyListState
import androidx.compose.runtime.MutableState
import androidx.compose.ui.focus.FocusRequester
import app.model.EpisodeInfo
import kotlinx.coroutines.delay

class SelectItemCoroutine(
    private val items: List<EpisodeInfo>,
    private val focusController: LazyListState,
    private val selectedValue: MutableState<String?>,
    private val stateMap: Map<String, FocusRequester>,
) {
    suspend fun run() {
        val value = selectedValue.value ?: return
        val index = items.indexOfFirst { it.id == value }
        // An id no longer in items is cleared so it is not retried.
        if (index < 0) {
            selectedValue.value = null
            return
        }
        val snapshot = focusController.layoutInfo
        val hasPending = snapshot.visibleItemsInfo.isNotEmpty() && snapshot.visibleItemsInfo.any { it.index == index }
        if (!hasPending) {
            runCatching { focusController.scrollToItem(index) }
        }
        // The item may not accept focus right away, so retry a few times.
        repeat(10) {
            val requester = stateMap[value]
            if (requester != null && runCatching { requester.requestFocus() }.isSuccess) {
                selectedValue.value = null
                return
            }
            // Ten tries 16 ms apart give the item about 160 ms to become focusable.
            delay(16)
        }
        selectedValue.value = null
    }
}
