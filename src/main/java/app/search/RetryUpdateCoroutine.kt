/*
 * Retries focusing `handle` up to 8 times, 24 ms apart. It runs only while an item is selected,
 * `visibleState` is true and `force` is false. The first attempt that does not throw stores the
 * handle and clears `visibleState`.
 */
package app.search

import androidx.compose.runtime.MutableState
import app.nav.FocusRequestState
import app.nav.ToolbarState
import kotlinx.coroutines.delay

suspend fun RetryUpdateCoroutine(
    kind: Int,
    item: SearchSelection?,
    handle: FocusRequestState,
    visibleState: MutableState<Boolean>,
    force: Boolean,
    currentItem: MutableState<FocusRequestState?>,
    controller: ToolbarState) {
    if (item == null) return
    if (!visibleState.value || force) return
    val retryCount = if (kind == 0) 8 else 8
    repeat(retryCount) {
        val modelOk = runCatching {
            handle.requestFocus()
            currentItem.value = handle
            // The toolbar becomes active only when `kind` is 0, and every other kind makes it
            // inactive.
            controller.setActive(kind == 0)
            true
        }.getOrDefault(false)
        if (modelOk) {
            visibleState.value = false
            return
        }
        delay(24)
    }
}
