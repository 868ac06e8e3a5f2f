/*
 * Moves keyboard focus on the home screen back to a pending target key. It finds the row for the
 * key, scrolls the list to that row, and then polls the row's focus requester until it reports
 * success. All coordination goes through the shared Compose states and the requester map passed
 * in. The pending key in targetKeyState starts the work, and it is cleared on every exit except
 * two early returns taken for the Recently Added row.
 */
package app.home

import android.util.Log
import androidx.compose.foundation.lazy.LazyListState
import androidx.compose.runtime.MutableState
import androidx.compose.ui.focus.FocusRequester
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.delay
import logging.formatEvent
import app.nav.SimpleHeaderState

class HomeFocusRestorer(
    private val showRecentlyAdded: Boolean,
    private val rowGroups: List<HomeRowGroup>,
    private val rowStateMap: MutableMap<String, FocusRequester>,
    private val targetKeyState: MutableState<String?>,
    private val focusState: SimpleHeaderState,
    private val sections: List<HomeRowSlot>,
    private val scroller: LazyListState,
    private val currentRowState: MutableState<FocusRequester?>,
    private val restoringFlag: MutableState<Boolean>,
) {
    suspend fun restore(scope: CoroutineScope) {
        val target = targetKeyState.value ?: return
        // The header's active row name wins; the target key is used only when no header row is
        // active.
        val focusedHomeRow =
            focusState.activeFocus.value ?: target.let { normalizeKey(it) }
        // For Recently Added, the missing-row and missing-requester exits leave the pending target
        // set instead of clearing it.
        val hasRecentlyAdded = focusedHomeRow == "Recently Added" && showRecentlyAdded
        // Falls back to the row whose items contain the target key.
        val focusedRowIndex = focusedHomeRow?.let { key ->
            sections.indexOfFirst { it.title == key }.takeIf { it >= 0 }
        } ?: rowGroups.indexOfFirst { row ->
            row.items.any { item -> row.title.joinKey(item.id) == target }
        }.takeIf { it >= 0 }
        if (focusedRowIndex == null) {
            if (hasRecentlyAdded) return
            Log.i(
                "AppFlow",
                formatEvent(
                    "focus",
                    "home_restore_pending_missing_row",
                    "targetKey" to target,
                    "focusedHomeRowKey" to focusState.activeFocus.value,
                    "rows" to rowGroups.size,
                ),
            )
            targetKeyState.value = null
            return
        }
        // The list position is the row index plus one, e.g. row 2 scrolls to list item 3;
        // runCatching ignores scroll failures, so the focus attempts still run.
        runCatching { scroller.scrollToItem(focusedRowIndex + 1) }
        // The pause comes between the scroll and the rowStateMap lookup, so the requester is read
        // only after scrolling.
        delay(80L)
        val rowState = rowStateMap[target]
        if (rowState == null) {
            if (!hasRecentlyAdded) {
                targetKeyState.value = null
            }
            return
        }
        // Try to focus the target item up to six times.
        repeat(6) { attempt ->
            val focused = rowState.isSuccessful
            Log.i("AppFlow", formatEvent("focus", "home_restore_pending_attempt", "targetKey" to target, "attempt" to (attempt + 1), "focused" to focused))
            if (focused) {
                currentRowState.value = rowState
                targetKeyState.value = null
                return
            }
            delay(40L)
        }
        // Only this exhausted path resets restoringFlag; the success and early-return paths leave
        // it as it was.
        restoringFlag.value = false
        targetKeyState.value = null
    }
}
