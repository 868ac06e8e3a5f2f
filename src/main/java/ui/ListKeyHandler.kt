/*
 * Handles D-pad keys for one row of a category list, selecting the row on Right and consuming
 * vertical moves that would leave the list's ends.
 */
package ui

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.MutableState
import androidx.compose.ui.input.key.Key
import androidx.compose.ui.input.key.KeyEvent
import androidx.compose.ui.input.key.KeyEventType
import androidx.compose.ui.input.key.key
import androidx.compose.ui.input.key.type

/**
 * Keys on a row of a category list: Right selects the row and asks for its items
 * ([focusItems] set to true); Up on the first row and Down on the last are kept in the list.
 */
class ListKeyHandler(
    private val index: Int,
    private val rows: List<*>,
    private val selectedIndex: MutableIntState,
    private val focusItems: MutableState<Any?>,
    private val scope: LazyItemScope,
    private val focusedItem: MutableState<Any?>,
) : (KeyEvent) -> Boolean {
    override fun invoke(event: KeyEvent): Boolean {
        // Only key-down is handled, so the matching key-up passes through and one press is not
        // acted on twice.
        if (event.type != KeyEventType.KeyDown) return false
        return when (event.key) {
            Key.DirectionRight -> {
                selectedIndex.intValue = index
                focusItems.value = true
                true
            }
            // Returning true consumes the key and keeps focus in the list; false lets the normal
            // move happen. With three rows, Down on index 2 is consumed, while Down on index 1
            // moves to index 2.
            Key.DirectionUp -> index == 0
            Key.DirectionDown -> index == rows.lastIndex
            else -> false
        }
    }
}
