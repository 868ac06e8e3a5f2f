/*
 * Draws one placeholder card slot in a lazy list, followed by a vertical gap. The constructor
 * holds every input so that invoke only forwards them to EmptyPlaceholderCard, along with a toggle
 * action bound to the shared selectionState.
 */
package app.home

import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.unit.Dp
import app.catalog.UiState
import app.nav.StateToggleAction

class HomeRowItemContent(
    val uiState: UiState,
    val showEmpty: Boolean,
    val isFocused: Boolean,
    val focusRequester: FocusRequester,
    val cardWidth: Dp,
    val cardHeight: Dp,
    val cardSpacing: Dp,
    val gap: Dp,
    val selectionState: MutableState<Boolean>,
) {
    @Composable
    operator fun invoke(scope: LazyItemScope) {
        // remember has no keys, so the action is built once per composition slot and keeps
        // pointing at the first selectionState even if a later instance of this class passes a
        // different one.
        val onToggle = remember { StateToggleAction(selectionState, 6) }
        EmptyPlaceholderCard(
            uiState,
            showEmpty,
            isFocused,
            focusRequester,
            onToggle,
            cardWidth,
            cardHeight,
            cardSpacing,
            null
        )
        Spacer(modifier = Modifier.height(gap))
    }
}
