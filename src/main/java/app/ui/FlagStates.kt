package app.ui

import androidx.compose.runtime.MutableState

/** The flag's value (KeyboardActionHandler's pending flag). */
fun MutableState<Boolean>.readBooleanValue(): Boolean = value

/** Sets the flag (KeyboardActionHandler's pending flag). */
fun MutableState<Boolean>.setBooleanValue(value: Boolean) {
    this.value = value
}

/** Sets the state's value (ConditionalLambda's text edits). */
fun <T> MutableState<T>.setValue(value: T) {
    this.value = value
}
