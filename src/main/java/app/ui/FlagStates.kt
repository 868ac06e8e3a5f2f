/*
 * Gives MutableState<Boolean> plain read and write functions under the names its callers use. Both
 * readers return the same value. The setter writes value directly, so composables reading the
 * state recompose after a change.
 */
package app.ui

import androidx.compose.runtime.MutableState

/*
 * The Boolean-state accessors app.ui's compiled-form callers make, under the names they call
 * (KeyboardActionHandler's pending flag, FocusChangeHandler's focus flags). Their first-commit imports
 * place readBoolean in app.settings and app.ui.screens, and the cache's setFlagValue/setToggleValue in app.cache.
 */

/** The flag's current value. */
fun MutableState<Boolean>.readBooleanFlag(): Boolean = value

/** The flag's current value. */
fun MutableState<Boolean>.readBooleanValue(): Boolean = value

/** Sets the flag. */
fun MutableState<Boolean>.setBooleanValue(value: Boolean) {
    this.value = value
}
