/*
 * When active, rebuilds the visible rows from the shared cached snapshot, but only if that
 * snapshot was built for the currently selected result; otherwise the rows stay unchanged.
 */
package app.home

import androidx.compose.runtime.MutableState
import androidx.compose.ui.focus.FocusRequester

class RestoreFlagUpdater(
    private val active: Boolean,
    private val selectedKeyState: MutableState<CatalogResult?>,
    private val rowCache: MutableMap<String, FocusRequester>,
    private val rowsState: MutableState<List<HomeRowSlot>>,
) {
    fun update() {
        if (!active) return
        val snapshot = sharedState?.takeIf { it.key == selectedKeyState.value } ?: return
        rowsState.value = selectChannels(rowCache, snapshot)
    }
}
