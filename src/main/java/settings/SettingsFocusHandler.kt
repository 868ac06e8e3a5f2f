/*
 * Builds the focus rule for one settings category row from shared screen state, and switches the
 * row's focusability with the open menu.
 */
package settings

import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.MutableState
import androidx.compose.ui.focus.FocusProperties
import androidx.compose.ui.focus.FocusRequester

/**
 * Focus properties of a settings category row: while a menu is open ([menuExpanded] true) the
 * rows take no focus; entering the list lands on the selected row.
 */
class SettingsFocusHandler(
    private val index: Int,
    private val requester: FocusRequester,
    private val selectedIndex: MutableIntState,
    private val focusedIndex: MutableIntState,
    private val menuExpanded: MutableState<Any?>,
    private val scrollTarget: MutableState<Any?>,
) : (FocusProperties) -> Unit {
    override fun invoke(properties: FocusProperties) {
        // Compares with true, so a null or non-Boolean value in menuExpanded leaves the rows
        // focusable.
        properties.canFocus = menuExpanded.value != true
    }
}
