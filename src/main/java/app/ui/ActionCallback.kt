/*
 * Handles a one-argument callback by writing into two shared MutableStates, with mode choosing
 * how: a route string for most modes, a FocusRequester stored in both states for mode 3, or a PIN
 * that enables and unlocks parental control through CatalogRepository.
 */
package app.ui

import androidx.compose.runtime.MutableState
import androidx.compose.ui.focus.FocusRequester
import app.catalog4.CatalogRepository

class ActionCallback(
    val primaryState: MutableState<Any?>,
    val secondaryState: MutableState<Any?>,
    val mode: Int
) : (Any?) -> Any {
    override fun invoke(p1: Any?): Any {
        when (this.mode) {
            0, 1, 2, 4, 5, 6 -> {
                val route = p1 as String
                primaryState.value = route
                secondaryState.value = null
            }
            3 -> {
                val requester = p1 as FocusRequester
                primaryState.value = requester
                secondaryState.value = requester
            }
            else -> {
                val pin = p1 as String
                CatalogRepository.setParentalEnabled(true)
                CatalogRepository.unlockParental(pin)
                primaryState.value = false
                secondaryState.value = true
            }
        }
        // Always returns Unit, so callers see the effect only through the two states.
        return Unit
    }
}
