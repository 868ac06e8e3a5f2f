package app.ui

import androidx.compose.runtime.MutableState
import androidx.compose.ui.text.TextRange
import androidx.compose.ui.text.input.TextFieldValue
import kotlinx.coroutines.CoroutineScope

/** Puts [text] into [textState] with the cursor at its end when the field holds other text. */
class TextSyncCoroutine(
    val text: String,
    val textState: MutableState<TextFieldValue>,
) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(p1: CoroutineScope) {
        // Writing only on a mismatch keeps the user's cursor and selection when the text already
        // agrees.
        if (textState.value.text != text) {
            val length = text.length
            // Collapsed range at the end, e.g. "1234" puts the cursor at 4.
            textState.value = TextFieldValue(text, TextRange(length, length))
        }
    }
}
