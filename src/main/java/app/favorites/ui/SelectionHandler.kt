package app.favorites.ui

import androidx.compose.runtime.MutableState
import androidx.compose.ui.focus.FocusRequester
import app.nav.SimpleScreenState

/** Remembers the focused card's requester and reports the focused item to the screen state. */
class SelectionHandler(
    private val selectedState: MutableState<FocusRequester?>,
    private val screenState: SimpleScreenState,
) : (String, FocusRequester) -> Unit {
        /**
         * Stores the requester before reporting the id, so the screen state sees an up-to-date
         * focus holder.
         */
        override fun invoke(itemId: String, requester: FocusRequester) {
            selectedState.value = requester
            screenState.onItemFocused(itemId)
        }
    }
