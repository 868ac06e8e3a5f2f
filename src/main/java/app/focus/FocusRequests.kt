/*
 * Retries a focus request until its target node is attached.
 */
package app.focus

import androidx.compose.ui.focus.FocusRequester
import kotlinx.coroutines.delay

/** Asks [focus] for focus once its node is placed (a lazy row lays its items out after the first frame), for up to a second. */
suspend fun requestFocusWhenPlaced(focus: FocusRequester) {
    // 20 tries 50 ms apart gives about one second. After that it returns without having moved
    // focus.
    repeat(20) {
        if (runCatching { focus.requestFocus() }.isSuccess) return
        delay(50)
    }
}
