/*
 * Suspend helpers for coroutines that set a state, scroll or focus, mostly after a fixed delay.
 * Three of them copy eventsBus's trimmed text into a state, one clears hasPlaying after five
 * seconds, and one sets a direction flag or scrolls to the top.
 */
package app.channelsearch

import app.nav.ActionOnlyState
import app.state.ValueHolder
import app.nav.HeaderState
import app.nav.HiddenToolbarState
import androidx.compose.ui.focus.FocusRequester
import androidx.compose.runtime.MutableState
import kotlinx.coroutines.delay

internal suspend fun stateUpdate0(
    channelDirectionDown: MutableState<Boolean>,
    channelListController: androidx.compose.foundation.lazy.LazyListState,
) {
    // The first call only sets the flag. A later call made while it is already true scrolls to
    // index 0.
    if (!channelDirectionDown.value) {
        channelDirectionDown.value = true
    } else {
        channelListController.scrollToItem(0)
    }
}

internal suspend fun stateUpdate1(
    hasChannel: MutableState<String>,
    eventsBus: ValueHolder,
) {
    // If the coroutine is cancelled during this wait, hasChannel keeps its old value.
    delay(160L)
    hasChannel.value = eventsBus.text().trim()
}

internal suspend fun stateUpdate2(
    epgRequester: FocusRequester,
) {
    delay(80L)
    runCatching { epgRequester.requestFocus() }
}

internal suspend fun stateUpdate6(
    hasPlaying: MutableState<Boolean>,
    loadingShow: MutableState<Boolean>,
) {
    if (!hasPlaying.value || loadingShow.value) {
        return
    }
    delay(5000L)
    // loadingShow is checked again after the wait, because loading may have begun in the meantime.
    if (!loadingShow.value) {
        hasPlaying.value = false
    }
}

internal suspend fun stateUpdate7(
    hasSelectedListDown: MutableState<String>,
    eventsBus: ValueHolder,
) {
    delay(180L)
    hasSelectedListDown.value = eventsBus.text().trim()
}

internal suspend fun stateUpdate8(
    hasCategoryUp: MutableState<String>,
    eventsBus: ValueHolder,
) {
    delay(160L)
    hasCategoryUp.value = eventsBus.text().trim()
}
