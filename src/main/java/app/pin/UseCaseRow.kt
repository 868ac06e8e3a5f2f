/*
 * Lets a caller holding only a Composer show the settings PIN dialog. The arguments are forwarded
 * to PinDialog inside a composable lambda, which is then invoked with that composer.
 */
package app.pin

import androidx.compose.runtime.Composable
import androidx.compose.runtime.Composer
import app.settings.PinAction
import app.settings.PinDialog

/**
 * The settings PIN dialog for [action] in its compiled-form callers' shape (MultiActionLambda case 4):
 * the error line, the dismiss callback and the submit callback (current PIN or null, new PIN), then the
 * composer and changed flags. It is PinDialog.
 */
@Suppress("UNCHECKED_CAST")
fun UseCaseRow(action: PinAction, errorMessage: String?, onDismiss: () -> Any?, onSubmit: (Any?, Any?) -> Any?, composer: Composer, changed: Int) {
    // The caller's callbacks return Any? and are wrapped to fit PinDialog's parameter types. The
    // lambda is then cast and called with changed flags 0.
    val content: @Composable () -> Unit = { PinDialog(action, errorMessage, { onDismiss() }, { current, next -> onSubmit(current, next) }) }
    (content as (Composer, Int) -> Unit).invoke(composer, 0)
}
