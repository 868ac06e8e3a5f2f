/*
 * Dispatches one callable object by its variant. Most variants call a composable again with the
 * captured values, while variant 4 checks a PIN request against ParentalControls and writes the
 * outcome into two states. The three fields after variant change meaning per variant, so each
 * branch casts them to the types its target expects. Variant 4 reads p1 as the new PIN and, for
 * ChangePin, p2 as the current PIN; the other variants pass p1 through as the k0.p_2 argument of
 * their composable.
 */
package app.ui

import androidx.compose.runtime.MutableState
import common.MessageScreen
import data.ParentalControls
import livetv.ChannelCard
import livetv.ProgramRow
import model.ContentItem
import app.settings.PinAction

/**
 * Shared function object. Variant 4 checks a PIN entry for [action] and updates the two states;
 * the other variants call their composable again with the captured arguments.
 */
class PinActionHandler : (Any?, Any?) -> Any? {
    /**
     * Set by the constructors: whatever value is passed to the first one, 5 by the second and 4 by
     * the third. Value 5 falls through to the MessageScreen branch.
     */
    val variant: Int
    val action: Any?
    val pinState: Any?
    val errorState: Any?

    constructor(action: Any?, pinState: Any?, errorState: Any?, flags: Int, variant: Int) {
        this.variant = variant
        this.action = action
        this.pinState = pinState
        this.errorState = errorState
    }

    /**
     * Stores title and message in the PIN-named fields and the callback in action, so the
     * MessageScreen branch reads them back in those roles.
     */
    constructor(title: String, message: String, onAction: () -> Unit, flags: Int) {
        variant = 5
        pinState = title
        errorState = message
        action = onAction
    }

    constructor(action: PinAction, pinState: MutableState<*>, errorState: MutableState<String?>) {
        variant = 4
        this.action = action
        this.pinState = pinState
        this.errorState = errorState
    }

    @Suppress("UNCHECKED_CAST")
    override fun invoke(p1: Any?, p2: Any?): Any? {
        when (variant) {
            0 -> ActionButtons(
                action as () -> Unit,
                pinState as () -> Unit,
                errorState as () -> Unit,
                p1 as k0.p_2,
                k0.d_2.e0(391),
            )
            1 -> LabeledItem(action as String, pinState as ContentItem, errorState as w0.o_2, p1 as k0.p_2, k0.d_2.e0(1))
            2 -> ChannelCard(action as ChannelItem, pinState as d1.r_2, errorState as w0.o_2, p1 as k0.p_2, k0.d_2.e0(1))
            3 -> ProgramRow(action as String, pinState as Long?, errorState as w0.o_2, p1 as k0.p_2, k0.d_2.e0(385))
            4 -> {
                val mode = action as PinAction
                val dialogState = pinState as MutableState<Any?>
                val messageState = errorState as MutableState<String?>
                val newPin = p1 as String
                val currentPin = p2 as String?
                val ok = when (mode) {
                    PinAction.CreatePin -> {
                        // Parental control is switched on only when setParentalPin reports
                        // success.
                        val saved = ParentalControls.setParentalPin(newPin)
                        if (saved) {
                            ParentalControls.setParentalEnabled(true)
                        }
                        saved
                    }
                    PinAction.ChangePin -> {
                        // ChangePin requires a non-null current PIN; a null p2 throws here.
                        val currentInput = currentPin!!
                        ParentalControls.ensureInitialized()
                        val current = currentInput.trim()
                        val next = newPin.trim()
                        // Both inputs are trimmed first, so " 1234 " passes, while "12a4" or "123"
                        // is rejected before the lock is taken. Char.isDigit also accepts
                        // non-ASCII digits.
                        if (next.length != 4 || next.any { !it.isDigit() }) {
                            false
                        } else {
                            // The check of the stored PIN and the write of the new one share one
                            // hold of ParentalPinLock, so no other holder of that lock can change
                            // the PIN between them.
                            synchronized(ParentalControls.ParentalPinLock) {
                                if (!ParentalControls.isPinSet() || !ParentalControls.isParentalEnabled() ||
                                    current != ParentalControls.parentalPin.value
                                ) {
                                    false
                                } else {
                                    ParentalControls.parentalPin.value = next
                                    ParentalControls.refreshOnResume()
                                    true
                                }
                            }
                        }
                    }
                    PinAction.DisablePin -> {
                        ParentalControls.ensureInitialized()
                        // Only the comparison runs under the lock; setParentalEnabled(false) is
                        // called after the lock is released.
                        val matches = synchronized(ParentalControls.ParentalPinLock) {
                            ParentalControls.isPinSet() && ParentalControls.isParentalEnabled() &&
                                newPin.trim() == ParentalControls.parentalPin.value
                        }
                        if (matches) {
                            ParentalControls.setParentalEnabled(false)
                        }
                        matches
                    }
                }
                // Success clears both states. Failure leaves dialogState as it was and sets the
                // message for the mode.
                if (ok) {
                    dialogState.value = null
                    messageState.value = null
                } else {
                    messageState.value = when (mode) {
                        // Any CreatePin failure reports the length rule, even when the save fails for
                        // another reason.
                        PinAction.CreatePin -> "PIN must be 4 digits"
                        PinAction.ChangePin -> "Incorrect current PIN"
                        PinAction.DisablePin -> "Incorrect PIN"
                    }
                }
            }
            else -> MessageScreen(
                pinState as String,
                errorState as String,
                action as () -> Unit,
                p1 as k0.p_2,
                k0.d_2.e0(1),
            )
        }
        // Every branch ends here, so the result is Unit whatever the variant.
        return Unit
    }
}
