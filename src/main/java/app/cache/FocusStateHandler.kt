/*
 * Runs on every focus change of a node. When the node or one of its children has focus, it records
 * focusAction as the focused requester and passes the content item's id to two header holders.
 */
package app.cache

import androidx.compose.runtime.MutableState
import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.focus.FocusState
import app.model.ContentItem
import app.nav.HeaderState

internal class FocusStateHandler(
    private val focusAction: FocusRequester,
    private val focusTarget: ContentItem,
    private val pageHolder: HeaderState,
    private val hasFocusFlag: MutableState<Boolean>,
    private val focusedState: MutableState<FocusRequester>,
    private val keyHolder: HeaderState,
    private val cacheHolder: HeaderState,
) : (FocusState) -> Unit {

    override fun invoke(focusState: FocusState) {
        val id = focusTarget.id
        if (focusState.hasFocus) {
            // The flag is lowered only while pageHolder has no title.
            if (pageHolder.getTitle() == null && hasFocusFlag.value) {
                hasFocusFlag.value = false
            }

            focusedState.value = focusAction
            keyHolder.setSubtitle(id)
            cacheHolder.setAction(id)
        }
    }
}
