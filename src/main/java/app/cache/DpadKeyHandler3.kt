/*
 * Translates D-pad key-down events for one cell of a three-column grid into focus moves, handing
 * each move to a FocusMoveAction built from the items, requester map, scope and grid state.
 * Returning true consumes the key; false lets default handling run.
 */
package app.cache

import android.view.KeyEvent
import androidx.compose.ui.focus.FocusRequester
import app.model.EpisodeInfo
import androidx.compose.foundation.lazy.grid.LazyGridItemScope
import androidx.compose.foundation.lazy.grid.LazyGridState
import app.model.ContentItem
import app.ui.player.FocusMoveAction
import kotlinx.coroutines.CoroutineScope
import androidx.compose.ui.input.key.KeyEvent as ComposeKeyEvent

class DpadKeyHandler3(
    private val position: Int,
    private val focusState: LazyGridItemScope,
    private val items: List<ContentItem>,
    private val onLeftEdge: () -> Boolean,
    private val lastIndex: Int,
    private val itemStates: Map<String, FocusRequester>,
    private val scope: CoroutineScope,
    private val focusManager: LazyGridState,
    private val requester: FocusRequester,
) : Function1<ComposeKeyEvent, Any> {
    override fun invoke(event: ComposeKeyEvent): Any {
        val keyEvent = event.nativeKeyEvent
        // Key-up and other actions are ignored so each press is handled once.
        if (keyEvent.action != KeyEvent.ACTION_DOWN) return false
        // Repeated up/down presses are consumed without moving.
        if ((keyEvent.keyCode == KeyEvent.KEYCODE_DPAD_UP || keyEvent.keyCode == KeyEvent.KEYCODE_DPAD_DOWN) && keyEvent.repeatCount > 0) return true

        val moveAction = FocusMoveAction(items, itemStates, scope, focusState, focusManager)

        // Items are laid out three per row.
        return when (keyEvent.keyCode) {
            KeyEvent.KEYCODE_DPAD_UP -> {
                // The top row (positions 0 to 2) hands focus to requester instead of moving up,
                // and a failed request returns false.
                if (position < 3) {
                    runCatching { requester.requestFocus() }.isSuccess
                } else {
                    moveAction(position - 3)
                }
            }
            KeyEvent.KEYCODE_DPAD_DOWN -> {
                // With 8 items, position 4 moves to 7 but position 5 stays put because 8 exceeds
                // lastIndex 7; the key is still consumed.
                if (position + 3 <= items.lastIndex) moveAction(position + 3) else true
            }
            KeyEvent.KEYCODE_DPAD_LEFT -> {
                // Column 0 (positions 0, 3, 6, ...) lets onLeftEdge decide; otherwise, for
                // example, 4 moves to 3.
                if (position % 3 == 0) onLeftEdge() else moveAction(position - 1)
            }
            KeyEvent.KEYCODE_DPAD_RIGHT -> {
                // The right bound uses the lastIndex parameter, not items.lastIndex.
                if (position < lastIndex) moveAction(position + 1) else true
            }
            else -> false
        }
    }
}
