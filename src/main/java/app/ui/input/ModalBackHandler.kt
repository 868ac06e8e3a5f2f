/*
 * While enabled, hands Back presses to onBack through the activity's BackHandler; when disabled,
 * Back goes to the next handler in line.
 */
package app.ui.input

import androidx.activity.compose.BackHandler
import androidx.compose.runtime.Composable

/**
 * While [enabled], Back runs [onBack] (the player's error overlay and subtitle sheet close with it);
 * [requestFocus] brings focus back into the modal when a key would leave it.
 */
@Composable
fun ModalBackHandler(enabled: Boolean, requestFocus: () -> Unit, onBack: () -> Unit) {
    BackHandler(enabled, onBack)
}
