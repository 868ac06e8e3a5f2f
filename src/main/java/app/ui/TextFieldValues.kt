@file:JvmName("TextFieldValues")

package app.ui

import androidx.compose.ui.text.TextRange
import androidx.compose.ui.text.input.TextFieldValue

/** [value] with the selection [start]..[end] (Java can't call TextFieldValue.copy: its TextRange is a value class). */
fun withSelection(value: TextFieldValue, start: Int, end: Int): TextFieldValue = value.copy(selection = TextRange(start, end))
