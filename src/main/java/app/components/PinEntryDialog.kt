/*
 * Shows a full-screen dialog with a centred frosted panel where the user types a PIN to unlock a
 * locked category. The typed PIN is held in local remembered state, but the error text belongs to
 * the caller: the dialog only reads [error] and reports changes through onError. Unlock checks the
 * PIN with CatalogRepository.unlockParental, then either calls onUnlocked or reports the mismatch.
 * Cancel, Back and the dialog's own dismiss requests all go to onDismiss.
 */
package app.components

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.runtime.Composable
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.focus.focusRequester
import androidx.compose.ui.unit.dp
import androidx.compose.ui.window.Dialog
import androidx.compose.ui.window.DialogProperties
import androidx.tv.material3.Button
import androidx.tv.material3.MaterialTheme
import androidx.tv.material3.Text
import app.catalog4.CatalogRepository
import app.catalog4.ParentalControlsState
import app.dialogs.DialogFocusEffect
import app.settings.PinField
import app.theme.AppShapes
import app.ui.frostedSurface

/**
 * The PIN prompt of a locked category (the panel of app/ui/PinScreenContent variant 0): Unlock,
 * enabled at four characters, unlocks adult content when the PIN is the stored one (as
 * StateAction case 0 does) and calls [onUnlocked]; otherwise [onError] gets "Incorrect PIN".
 * Typing clears the error. [parentalControls] is the caller's lock state, as it shows it.
 */
@Composable
fun PinEntryDialog(
    parentalControls: ParentalControlsState,
    error: String?,
    onError: (String?) -> Unit,
    onUnlocked: () -> Unit,
    onDismiss: () -> Unit,
) {
    // Starts empty each time the dialog enters composition and survives recomposition, so typed
    // digits are kept while the error text changes.
    val pin = remember { mutableStateOf("") }
    val pinFocus = remember { FocusRequester() }
    val cancelFocus = remember { FocusRequester() }
    // Once the dialog is shown, focus moves to the PIN field so the remote can type at once, and
    // Back is routed to onDismiss.
    DialogFocusEffect(visible = true, onShown = { pinFocus.requestFocus() }, onBack = onDismiss)
    // Turning off the platform default width lets the 520 dp panel set its own width instead of
    // the system dialog width.
    Dialog(onDismissRequest = onDismiss, properties = DialogProperties(usePlatformDefaultWidth = false)) {
        Box(Modifier.fillMaxSize().padding(horizontal = 20.dp, vertical = 16.dp), contentAlignment = Alignment.Center) {
            Column(
                Modifier.width(520.dp).frostedSurface(0.72f, AppShapes.panel).padding(20.dp),
                verticalArrangement = Arrangement.spacedBy(12.dp),
            ) {
                Text("Enter PIN to Unlock", color = MaterialTheme.colorScheme.onSurface, style = MaterialTheme.typography.titleLarge)
                Text(
                    "Enter your 4-digit PIN to view this category.",
                    color = MaterialTheme.colorScheme.onSurfaceVariant,
                    style = MaterialTheme.typography.bodyMedium,
                )
                PinField(
                    pin.value,
                    {
                        pin.value = it
                        // Any edit clears the caller's error, so a stale Incorrect PIN message
                        // disappears as soon as the user retypes.
                        onError(null)
                    },
                    "4-digit PIN",
                    pinFocus,
                )
                // A null or blank error shows no line, so passing null hides it.
                if (!error.isNullOrBlank()) {
                    Text(error, color = MaterialTheme.colorScheme.error, style = MaterialTheme.typography.bodySmall)
                }
                Row(horizontalArrangement = Arrangement.spacedBy(10.dp), verticalAlignment = Alignment.CenterVertically) {
                    Button(onClick = onDismiss, modifier = Modifier.focusRequester(cancelFocus)) { Text("Cancel") }
                    // Enabled only at exactly four characters, so with 123 typed the button stays
                    // disabled. A wrong PIN leaves the typed text in place and sets the error
                    // through onError.
                    Button(
                        onClick = { if (CatalogRepository.unlockParental(pin.value)) onUnlocked() else onError("Incorrect PIN") },
                        enabled = pin.value.length == 4,
                    ) { Text("Unlock") }
                }
            }
        }
    }
}
