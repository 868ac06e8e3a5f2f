/*
 * Ties a dialog's Back key and its first focus move to its visibility. The focus move waits for
 * whole frames because the dialog's focus targets attach only after the composition that opens it.
 */
package app.dialogs

import androidx.activity.compose.BackHandler
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.withFrameNanos

/**
 * While a dialog is [visible]: Back calls [onBack], and once the dialog is shown [onShown] moves
 * focus into it. The dialog's window attaches after the composition that opens it, so [onShown]
 * runs on the next frame and is tried again on the frames after while its focus targets are not
 * attached yet.
 */
@Composable
fun DialogFocusEffect(visible: Boolean, onShown: () -> Unit, onBack: () -> Unit) {
    BackHandler(enabled = visible, onBack = onBack)
    // Keyed on visible, so each change to true starts the attempts over, and a change to false
    // cancels any retries still waiting.
    LaunchedEffect(visible) {
        if (!visible) return@LaunchedEffect
        // At most 10 frames. onShown throwing counts as not ready yet. After the tenth failure
        // nothing more is tried and no error surfaces.
        repeat(10) {
            withFrameNanos { }
            if (runCatching(onShown).isSuccess) return@LaunchedEffect
        }
    }
}
