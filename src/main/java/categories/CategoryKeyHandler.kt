/*
 * A key listener for one category row; returning true consumes the event.
 */
package categories

import androidx.compose.ui.input.key.Key
import androidx.compose.ui.input.key.KeyEvent
import androidx.compose.ui.input.key.KeyEventType
import androidx.compose.ui.input.key.key
import androidx.compose.ui.input.key.type

/**
 * Keys on a category row: Back runs [onBack]; Up on the first row and Down on the last are kept
 * in the list instead of leaving it.
 */
class CategoryKeyHandler(
    private val index: Int,
    private val rows: List<*>,
    private val onBack: () -> Unit,
    private val kind: Int,
) : (KeyEvent) -> Boolean {
    override fun invoke(event: KeyEvent): Boolean {
        // Only KeyDown is acted on and the matching KeyUp returns false, so Back runs onBack once
        // per press.
        if (event.type != KeyEventType.KeyDown) return false
        return when (event.key) {
            Key.Back -> {
                onBack()
                true
            }
            // Consuming the key stops focus from moving past the edge. For example, with three
            // rows Down is consumed only at index 2.
            Key.DirectionUp -> index == 0
            Key.DirectionDown -> index == rows.lastIndex
            else -> false
        }
    }
}
