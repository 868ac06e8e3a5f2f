package app.components
// TEMPORARY local stand-in until the settings branch lands (not committed)
import androidx.compose.runtime.Composable
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.text.BasicTextField
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.testTag
import androidx.tv.material3.Button
import androidx.tv.material3.Text
import app.catalog4.CatalogRepository
import app.catalog4.ParentalControlsState
@Composable
fun PinEntryDialog(parentalControls: ParentalControlsState, error: String?, onError: (String?) -> Unit, onUnlocked: () -> Unit, onDismiss: () -> Unit) {
    val pin = remember { mutableStateOf("") }
    Column {
        Text("Enter PIN to Unlock")
        BasicTextField(pin.value, { pin.value = it }, Modifier.testTag("pin"))
        Button(onClick = { if (CatalogRepository.unlockParental(pin.value)) onUnlocked() else onError("Incorrect PIN") }) { Text("Unlock") }
    }
}
