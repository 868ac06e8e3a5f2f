/*
 * Acts as a text-field change callback. While enabled holds true, it keeps only the digits of the
 * new value, up to four, and writes them into textState with the cursor at the end. It then
 * reports them to onValidInput. While disabled, input is dropped and the field keeps its previous
 * text.
 */
package app.ui

import androidx.compose.runtime.MutableState
import androidx.compose.ui.text.TextRange
import androidx.compose.ui.text.input.TextFieldValue

class DigitsOnlyFilter(
    val onValidInput: (String) -> Unit,
    val enabled: MutableState<Boolean>,
    val textState: MutableState<TextFieldValue>,
    val kind: Int,
) : (TextFieldValue) -> Unit {
    override fun invoke(v: TextFieldValue) {
        when (kind) {
        0 -> {
        if (enabled.value) {
                // Input "a1b2c3d4e5" becomes "1234".
                val digits = v.text.filter { it.isDigit() }.take(4)
                // Placing the selection at digits.length stops the cursor from pointing past the
                // shortened text.
                textState.value = v.copy(text = digits, selection = TextRange(digits.length))
                onValidInput(digits)
            }
    }
        else -> {
        if (enabled.value) {
                val digits = v.text.filter { it.isDigit() }.take(4)
                textState.value = v.copy(text = digits, selection = TextRange(digits.length))
                onValidInput(digits)
            }
    }
    }
    }
}
