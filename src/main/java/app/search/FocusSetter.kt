/*
 * Provides two focus callbacks that record their requester as the current focus target when focus
 * arrives. FocusSetter takes a plain Boolean, marks the header focused and turns the feature flag
 * off. FocusStateSetter takes a FocusState, marks the header unfocused and leaves the flag
 * unchanged. Both ignore focus loss.
 */
package app.search

import androidx.compose.runtime.MutableState
import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.focus.FocusState
import app.nav.FeatureFlags
import app.nav.SearchScreenFocusState

internal class FocusSetter(
    private val focusRequester: FocusRequester,
    private val focusedTarget: MutableState<FocusRequester?>,
    private val focusAction: SearchScreenFocusState
) : (Boolean) -> Unit {
    override fun invoke(focused: Boolean) {
        if (focused) {
            focusedTarget.value = focusRequester
            focusAction.setHeaderFocused(true)
            FeatureFlags.setFeatureEnabled(false)
        }
    }
}

internal class FocusStateSetter(
    private val focusRequester: FocusRequester,
    private val focusedTarget: MutableState<FocusRequester?>,
    private val focusAction: SearchScreenFocusState
) : (FocusState) -> Unit {
    override fun invoke(focusState: FocusState) {
        if (focusState.isFocused) {
            focusedTarget.value = focusRequester
            focusAction.setHeaderFocused(false)
        }
    }
}
