/*
 * Two setters that work the same way on a Boolean MutableState: each assigns the value, so readers
 * of that state see the change.
 */
package app.cache

import androidx.compose.runtime.MutableState

/** Sets a flag state (the focus and retry flows call it on their flags). */
internal fun MutableState<Boolean>.setFlagValue(value: Boolean) {
    this.value = value
}

/** Sets a toggle state to [value]. */
internal fun MutableState<Boolean>.setToggleValue(value: Boolean) {
    this.value = value
}
