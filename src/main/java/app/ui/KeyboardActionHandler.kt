/*
 * Runs onAction for a keyboard action, and kind chooses the guard. Kinds 0–3 and 9 upward act only
 * when the pending flag reads true, and then clear it. Kinds 4–7 always act and clear it. Kind 8
 * first enables parental control, unlocks it with the action argument, and clears pending before
 * acting.
 */
package app.ui

import androidx.compose.runtime.MutableState
import app.catalog4.CatalogRepository
import app.settings.readBoolean

class KeyboardActionHandler(val onAction: () -> Unit, val pending: MutableState<Boolean>, val kind: Int) : (Any?) -> Unit {
    override fun invoke(v: Any?) {
        when (kind) {
        0, 1, 2, 3 -> {
        if (pending.readBooleanValue()) {
                onAction()
                pending.value = false
            }
    }
        4, 5, 6, 7 -> {
        onAction()
            pending.setBooleanValue(false)
    }
        8 -> {
        CatalogRepository.setParentalEnabled(true)
                // For kind 8 the argument must be a String, or the cast throws.
                CatalogRepository.unlockParental(v as String)
                pending.value = false
                onAction()
    }
        9, 10, 11 -> {
        if (pending.readBoolean()) {
                onAction()
                pending.value = false
            }
    }
        else -> {
        if (pending.readBoolean()) {
                onAction()
                pending.value = false
            }
    }
    }
    }
}
