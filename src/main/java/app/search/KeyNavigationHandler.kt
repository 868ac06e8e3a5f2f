/*
 * Handles keys for one card in the four-column results grid and reacts only to key-down events.
 * Returning true consumes a D-pad press, and false lets default focus movement run. Left in the
 * first column defers to a navigation handler, and right is consumed only at lastIndex. Up from
 * the top row moves focus to one of two requesters, and down is consumed on the last row.
 */
package app.search

import androidx.compose.foundation.lazy.grid.LazyGridItemScope
import androidx.compose.runtime.MutableState
import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.input.key.KeyEvent
import app.nav.NavigationState
import app.nav.SearchScreenFocusState

internal class KeyNavigationHandler(
    private val index: Int,
    private val remainingRows: Int,
    itemScope: LazyGridItemScope,
    private val lastIndex: Int,
    private val items: List<SearchResultItem>,
    private val upFocusRequester: FocusRequester,
    private val focusedTarget: MutableState<FocusRequester?>,
    private val focusSetter: SearchScreenFocusState,
    private val downFocusRequester: FocusRequester
) : (KeyEvent) -> Boolean {
    override fun invoke(keyEventWrapper: KeyEvent): Boolean {
        val keyEvent = keyEventWrapper.nativeKeyEvent
        // Key-up and any other action fall through unconsumed.
        if (keyEvent.action != android.view.KeyEvent.ACTION_DOWN) return false
        // The grid has four columns; returning true consumes the key press
        return when (keyEvent.keyCode) {
            android.view.KeyEvent.KEYCODE_DPAD_LEFT -> {
                // For example, index 8 is in column 0 (8 % 4 == 0), so the navigation handler
                // runs, and an exception there counts as not consumed; index 9 simply returns
                // false.
                if (index % 4 == 0) {
                    runCatching {
                        NavigationState.featureState?.handler?.invoke() == true
                    }.getOrDefault(false)
                } else {
                    false
                }
            }
            android.view.KeyEvent.KEYCODE_DPAD_RIGHT -> index == lastIndex
            android.view.KeyEvent.KEYCODE_DPAD_UP -> {
                // Rows below the first let the grid move focus upward. On the top row, a zero
                // remainingRows sends focus to the down requester and marks the header focused.
                if (index >= 4) {
                    false
                } else if (remainingRows > 0) {
                    runCatching {
                        upFocusRequester.requestFocus()
                        focusedTarget.value = upFocusRequester
                        focusSetter.setHeaderFocused(false)
                    }
                    true
                } else {
                    runCatching {
                        downFocusRequester.requestFocus()
                        focusedTarget.value = downFocusRequester
                        focusSetter.setHeaderFocused(true)
                    }
                    true
                }
            }
            // The press is consumed when no item sits a row below. With 10 items, index 6 gives 10
            // >= 10 and stops, while index 5 gives 9 and moves down.
            android.view.KeyEvent.KEYCODE_DPAD_DOWN -> index + 4 >= items.size
            else -> false
        }
    }
}
