/*
 * Shows a centered panel where the user enters a new PIN twice, with every edit stored in
 * caller-owned MutableState and clearing the current error. Save is enabled only when both entries
 * are exactly 4 characters long. When pressed, it either sets a mismatch error or clears the error
 * and passes the PIN to onConfirm. The caller also supplies the focus requesters for the first
 * field and for Cancel.
 */
package app.ui

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.focus.focusRequester
import androidx.compose.ui.unit.dp
import androidx.tv.material3.Button
import androidx.tv.material3.MaterialTheme
import androidx.tv.material3.Text
import app.theme.AppShapes
import app.ui.frostedSurface as panelBackground

/** Content of the PIN setup dialog. */
@Composable
fun PinSetupContent(
    pin: MutableState<String>,
    confirmPin: MutableState<String>,
    error: MutableState<String?>,
    onConfirm: (String) -> Unit,
    pinFocus: FocusRequester,
    cancelFocus: FocusRequester,
    onCancel: () -> Unit,
) {
    Box(
        Modifier.fillMaxSize().padding(horizontal = 20.dp, vertical = 16.dp),
        contentAlignment = Alignment.Center,
    ) {
        Column(
            Modifier.width(560.dp).panelBackground(0.72f, AppShapes.panel).padding(20.dp),
            verticalArrangement = Arrangement.spacedBy(12.dp),
        ) {
            Text(
                "Set Up Your PIN",
                color = MaterialTheme.colorScheme.onSurface,
                style = MaterialTheme.typography.titleLarge,
            )
            Text(
                "Create a 4-digit PIN to lock adult categories. " +
                    "You can change it later in Settings > Parental Controls > Change PIN, " +
                    "and you can turn parental controls off there too.",
                color = MaterialTheme.colorScheme.onSurfaceVariant,
                style = MaterialTheme.typography.bodyMedium,
            )
            // Editing either field clears error, so a mismatch message disappears as soon as the
            // user changes anything.
            SearchInput(
                value = pin.value,
                onValueChange = {
                    pin.value = it
                    error.value = null
                },
                label = "New 4-digit PIN",
                focusRequester = pinFocus,
            )
            SearchInput(
                value = confirmPin.value,
                onValueChange = {
                    confirmPin.value = it
                    error.value = null
                },
                label = "Confirm PIN",
            )
            // The error text is shown only when error is non-null and not blank.
            error.value?.takeIf { it.isNotBlank() }?.let {
                Text(
                    it,
                    color = MaterialTheme.colorScheme.error,
                    style = MaterialTheme.typography.bodySmall,
                )
            }
            Row(
                horizontalArrangement = Arrangement.spacedBy(10.dp),
                verticalAlignment = Alignment.CenterVertically,
            ) {
                // cancelFocus lets the caller move focus onto Cancel, for example when the dialog
                // opens.
                Button(
                    onClick = onCancel,
                    modifier = Modifier.focusRequester(cancelFocus),
                ) {
                    Text("Cancel")
                }
                // The click handler is remembered only by onConfirm. It reads pin and confirmPin
                // at click time through their MutableState, so it always compares the current
                // text.
                val save = remember(onConfirm) {
                    {
                        if (pin.value != confirmPin.value) {
                            error.value = "PINs do not match"
                        } else {
                            error.value = null
                            onConfirm(pin.value)
                        }
                    }
                }
                // The button is enabled only when both strings have length 4. For example, 3
                // characters in either field keeps Save disabled.
                Button(
                    onClick = save,
                    enabled = pin.value.length == 4 && confirmPin.value.length == 4,
                ) {
                    Text("Save PIN")
                }
            }
        }
    }
}
