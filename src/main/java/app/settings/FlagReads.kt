package app.settings

import androidx.compose.runtime.MutableState

/** The flag's value (the keyboard actions read their pending flags through it). */
fun MutableState<Boolean>.readBoolean(): Boolean = value
