package app.settings

import androidx.compose.runtime.MutableState

/** The flag's current value. */
fun MutableState<Boolean>.readBoolean(): Boolean = value
