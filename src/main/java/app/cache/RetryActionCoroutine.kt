package app.cache

import androidx.compose.ui.focus.FocusRequester
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.delay

/**
 * The focus target may not be attached yet right after composition, so the request is retried.
 */
suspend fun CoroutineScope.RetryActionCoroutine(focusRequester: FocusRequester) {
    var i = 0
    while (i < 8) {
        // With 24 ms between tries, the whole loop gives up after about 168 ms of waiting.
        if (i > 0) delay(24)
        // a failed focus request is retried, up to 8 attempts
        val focused = kotlin.runCatching { focusRequester.requestFocus(); true }.getOrDefault(false)
        if (focused) break
        i+=1
    }
}
