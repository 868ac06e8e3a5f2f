/*
 * Handles D-pad key-down events for one episode in a horizontal row, deciding whether focus leaves
 * the row sideways or drops into the items list. Down focuses a remembered item if it is still in
 * items, else the list's first visible item; when that item's requester is absent or fails, its id
 * is written to selectedState2 instead.
 */
package app.cache

import android.view.KeyEvent
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.foundation.lazy.LazyListState
import androidx.compose.runtime.MutableState
import androidx.compose.ui.focus.FocusRequester
import app.model.EpisodeInfo
import androidx.compose.ui.input.key.KeyEvent as ComposeKeyEvent

class DpadKeyListener(
    context: LazyItemScope,
    private val items: List<EpisodeInfo>,
    private val index: Int,
    private val rowItems: List<EpisodeInfo>,
    private val leftRequester: FocusRequester,
    private val itemStates: Map<String, FocusRequester>,
    private val focusController: LazyListState,
    private val selectedState: MutableState<String?>,
    private val selectedState2: MutableState<String?>,
    private val focusRequester: FocusRequester,
) : Function1<ComposeKeyEvent, Any> {
    override fun invoke(event: ComposeKeyEvent): Any {
        val keyEvent = event.nativeKeyEvent
        if (keyEvent.action != KeyEvent.ACTION_DOWN) return false

        return when (keyEvent.keyCode) {
            KeyEvent.KEYCODE_DPAD_LEFT -> {
                // Only the first item hands left presses to leftRequester; elsewhere false leaves
                // the move to default handling.
                index == 0 && runCatching { leftRequester.requestFocus() }.isSuccess
            }
            KeyEvent.KEYCODE_DPAD_RIGHT -> {
                // Consumed at the row's last item so focus stops there; otherwise not consumed.
                index == rowItems.lastIndex
            }
            KeyEvent.KEYCODE_DPAD_DOWN -> {
                // Returns from invoke, consuming the key even when there is nothing to focus.
                if (items.isEmpty()) return true
                // Prefer the previously selected item, else the first visible one.
                val pending = selectedState.value?.takeIf { currentId ->
                    items.isNotEmpty() && items.any { it.id == currentId }
                }
                if (pending != null) {
                    val request = itemStates[pending]
                    if (request == null || !runCatching { request.requestFocus() }.isSuccess) {
                        selectedState2.value = pending
                    }
                    return true
                }

                // firstVisibleItemIndex is used as a position in items, so the list must show
                // items in the same order.
                val focused = items.getOrNull(focusController.firstVisibleItemIndex)
                if (focused != null) {
                    val request = itemStates[focused.id]
                    if (request == null || !runCatching { request.requestFocus() }.isSuccess) {
                        selectedState2.value = focused.id
                    }
                    true
                } else {
                    // With no item at that position, focusRequester is tried and the key is
                    // consumed only if it succeeds.
                    runCatching { focusRequester.requestFocus() }.isSuccess
                }
            }
            KeyEvent.KEYCODE_DPAD_UP -> {
                // Up is always consumed, whether or not leftRequester took focus.
                runCatching { leftRequester.requestFocus() }
                true
            }
            else -> false
        }
    }
}
