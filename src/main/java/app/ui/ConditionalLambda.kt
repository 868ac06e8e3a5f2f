/*
 * Acts as a one-argument callback whose behavior is picked by caseId. Cases 0 and 1 accept a
 * TextFieldValue edit only while flag is true and state1 holds true: state2 takes the value, the
 * payload callback gets its text, and Unit is returned. Any other caseId registers a ModalEntry
 * for the payload token in ModalStack and returns a TokenUnregisterAction for it, or returns
 * DisposeCallback(2) without registering when flag is false.
 */
package app.ui

import androidx.compose.runtime.MutableState
import androidx.compose.ui.text.input.TextFieldValue
import app.nav.FlagChecks
import app.nav.ModalEntry
import app.nav.ModalStack
import app.ui.HeldCallback as ToggleAction
import app.nav.TokenUnregisterAction
import app.util.DisposeCallback

class ConditionalLambda(
    val flag: Boolean,
    val payload: Any?,
    val state1: MutableState<Any?>,
    val state2: MutableState<Any?>,
    val caseId: Int,
) : (Any?) -> Any? {
    override fun invoke(o: Any?): Any? {
        when (caseId) {
            0 -> {
                val onValueChange = payload as (String) -> Any?
                val value = o as TextFieldValue
                if (flag) {
                    // state1 must hold a Boolean or the cast throws; when it is false the edit is
                    // dropped, so state2 keeps its old value and the callback is not called.
                    if (state1.value as Boolean) {
                        state2.value = value
                        onValueChange.invoke(value.text)
                    }
                }
                return Unit
            }
            1 -> {
                val onValueChange = payload as (String) -> Any?
                val incoming = o as TextFieldValue
                if (flag) {
                    if (state1.value as Boolean) {
                        state2.value = incoming
                        onValueChange.invoke(incoming.text)
                    }
                }
                return Unit
            }
            else -> {
                if (!flag) return DisposeCallback(2)
                // The payload is the token and must be non-null here, or !! throws.
                val token = payload!!
                val entry = ModalEntry(
                    token,
                    ToggleAction(state1, 2),
                    ToggleAction(state2, 3),
                )
                // Replace any previous entry registered for the same token.
                ModalStack.entries =
                    ModalStack.entries.filterNot { it.token === token } + entry
                return TokenUnregisterAction(0, token)
            }
        }
    }
}
