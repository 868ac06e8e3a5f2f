/*
 * Renders one row of the account settings list. It takes the item at the given index and gives it
 * a focus requester that is kept per item id. It then wires the click, focus-change and key
 * handlers through remember, so each lambda survives recomposition until its keys change. The
 * shared MutableState holders are passed into these handlers rather than read here.
 */
package app.settings

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.focus.FocusState
import androidx.compose.ui.focus.focusRequester
import androidx.compose.ui.focus.onFocusChanged
import androidx.compose.ui.input.key.KeyEvent
import androidx.compose.ui.input.key.onKeyEvent
import app.catalog4.ParentalControlsState
import app.model.SettingsCategory
import app.model.SettingsItem

@Composable
fun LazyItemScope.AccountItemsContent(
    index: Int,
    items: List<SettingsItem>,
    config: ParentalControlsState,
    onLogout: () -> Unit,
    account: SettingsCategory,
    onAction: () -> Unit,
    selectedItem: MutableState<Any?>,
    expanded: MutableState<Any?>,
    focused: MutableState<Any?>,
    pressed: MutableState<Any?>,
    hovered: MutableState<Any?>,
    dismissed: MutableState<Any?>
) {
    val item = items[index]
    // The requester is keyed on the item id, so a new one is made only when the item at this index
    // changes id.
    val focusRequester = remember(item.itemId) { FocusRequester() }
    // The first row's requester is handed out so the list can take initial focus.
    if (index == 0) {
        selectedItem.value = focusRequester
    }
    // The state holders are not remember keys, so the lambda keeps the holders it first captured
    // until item, config or onLogout changes.
    val onClick = remember(item, config, onLogout) {
        { onAccountItemClick(item, config, onLogout, expanded, focused, pressed) }
    }
    // Only the item whose id is exactly "acc_logout" is drawn as the logout row.
    val isLogout = item.itemId == "acc_logout"
    // The focus handler shares this row's requester and is rebuilt only with it. The key handler
    // is rebuilt when index, account or onAction changes.
    val modifier = Modifier
        .focusRequester(focusRequester)
        .onFocusChanged(
            remember(focusRequester) {
                { state: FocusState -> onAccountItemFocusChanged(state, focusRequester, hovered, dismissed) }
            }
        )
        .onKeyEvent(
            remember(index, account, onAction) {
                { event: KeyEvent -> onAccountItemKey(event, index, account, onAction) }
            }
        )
    SettingsItemRow(item, onClick, isLogout, modifier)
}
