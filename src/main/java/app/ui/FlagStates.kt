package app.ui

import androidx.compose.runtime.MutableState

/** The flag's value (KeyboardActionHandler's pending flag). */
fun MutableState<Boolean>.readBooleanValue(): Boolean = value

/** Sets the flag (KeyboardActionHandler's pending flag). */
fun MutableState<Boolean>.setBooleanValue(value: Boolean) {
    this.value = value
}
