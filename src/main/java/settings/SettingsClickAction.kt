/*
 * Sets the clicked category as selected and raises the flag that moves focus to its items.
 */
package settings

import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.MutableState

/** A click on a settings category: it becomes the selected one and its items are asked for focus. */
class SettingsClickAction(
    private val index: Int,
    private val focusItems: MutableState<Any?>,
    private val selectedIndex: MutableIntState,
) : () -> Unit {
    override fun invoke() {
        selectedIndex.intValue = index
        // Set after the index, so the focus request applies to the category that has just been
        // selected.
        focusItems.value = true
    }
}
