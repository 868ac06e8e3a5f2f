package app.ui

import androidx.compose.runtime.MutableState

/** The flag's current value. */
fun MutableState<Boolean>.readBooleanFlag(): Boolean = value
