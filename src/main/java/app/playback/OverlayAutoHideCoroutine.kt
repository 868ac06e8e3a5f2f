/*
 * Hides the overlay when enabled, then moves focus in timed steps: to hideOverlayAction at once
 * and again after 50 ms, then to resetToPlayAction after a further 120 ms, the later two only
 * while neither playing nor buffering.
 */
package app.playback

import androidx.compose.runtime.MutableState
import androidx.compose.ui.focus.FocusRequester
import kotlinx.coroutines.delay

private suspend fun OverlayAutoHideCoroutine(
    enabled: Boolean,
    controlsVisible: MutableState<Boolean>,
    bottomVisible: MutableState<Boolean>,
    pendingHide: MutableState<Boolean>,
    hideOverlayAction: FocusRequester,
    isPlaying: MutableState<Boolean>,
    isBuffering: MutableState<Boolean>,
    resetToPlayAction: FocusRequester
) {
    if (!enabled) return
    controlsVisible.value = false
    bottomVisible.value = false
    pendingHide.value = false
    // Failed focus requests are ignored
    runCatching { hideOverlayAction.requestFocus() }
    delay(50)
    if (!isPlaying.value && !isBuffering.value) {
        runCatching { hideOverlayAction.requestFocus() }
    }
    delay(120)
    if (!isPlaying.value && !isBuffering.value) {
        runCatching { resetToPlayAction.requestFocus() }
    }
}
