/*
 * Brings a pending selection into view and focus. The id waiting in a MutableState is found in a
 * channel list or title grid, and the lazy container scrolls to it. After a short pause, the
 * item's FocusRequester is tried up to six times, 40 ms apart. Success or giving up clears the
 * pending id and its auto-click flag, so the same target is not retried.
 */
package app.channelsearch

import app.model.Channel
import app.model.ContentItem
import app.nav.HeaderState
import androidx.compose.ui.focus.FocusRequester
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import kotlinx.coroutines.delay

internal suspend fun selectByKey(
    channelList: State<List<Channel>>,
    channelSelection: MutableState<String?>,
    autoClickChannel: MutableState<Boolean>,
    channelListController: androidx.compose.foundation.lazy.LazyListState,
    channelFocusRequesters: Map<String, FocusRequester>,
    channelsRequester: FocusRequester,
    onAutoClickFailed: (String?, Boolean) -> Unit,
) {
    // No pending channel id means there is nothing to do.
    val targetChannelId = channelSelection.value ?: return
    val channel = channelList.value.indexOfFirst { it.id == targetChannelId }
    // An id that is no longer in the list cancels the request and its auto-click, without
    // scrolling.
    if (channel < 0) {
        channelSelection.value = null
        autoClickChannel.value = false
        return
    }
    // Scroll errors are swallowed, and the focus attempts below still run.
    runCatching { channelListController.scrollToItem(channel) }
    // Gives the scrolled item time to be composed before its requester is looked up.
    delay(80L)
    // The item may not be laid out yet, so focusing is retried a few times.
    var attempt = 5
    // attempt counts down from 5 to 0, which gives six tries. If all of them fail, that costs 6 ×
    // 40 = 240 ms after the 80 ms pause.
    while (attempt >= 0) {
        val requester = channelFocusRequesters[targetChannelId]
        val focused = runCatching {
            requester?.requestFocus()
            // A missing requester counts as a failure. A present one counts as a success as long
            // as requestFocus does not throw.
            requester != null
        }.getOrDefault(false)
        if (focused) {
            channelSelection.value = null
            autoClickChannel.value = false
            return
        }
        delay(40L)
        attempt--
    }
    channelSelection.value = null
    autoClickChannel.value = false
    // Falls back to focusing the channel list as a whole. onAutoClickFailed is called only if this
    // request throws.
    val refocused = runCatching {
        channelsRequester.requestFocus()
        true
    }.getOrDefault(false)
    if (!refocused) {
        onAutoClickFailed(null, true)
    }
}

internal suspend fun selectByItem(
    titleList: List<ContentItem>,
    contentSelection: MutableState<String?>,
    hasSelectedContent: HeaderState,
    titlesController: androidx.compose.foundation.lazy.grid.LazyGridState,
    titleFocusRequesters: Map<String, FocusRequester>,
    autoClickContent: MutableState<Boolean>,
    onAutoClickFailed: (String?, Boolean) -> Unit,
) {
    val targetContentId = contentSelection.value
    // Runs only when a target id is pending and the header reports no selected id. Otherwise the
    // pending state is left as it is.
    if (targetContentId != null && hasSelectedContent.selectedId.value == null) {
        val titleIndex = titleList.indexOfFirst { it.id == targetContentId }
        // For an unknown id, only the pending id is cleared, and autoClickContent keeps its value.
        if (titleIndex < 0) {
            contentSelection.value = null
        } else {
            runCatching { titlesController.scrollToItem(titleIndex) }
            // The pause here is 100 ms, so the worst case is 100 + 240 = 340 ms.
            delay(100L)
            // The item may not be laid out yet, so focusing is retried a few times.
            var attempt = 5
            while (attempt >= 0) {
                val requester = titleFocusRequesters[targetContentId]
                val focused = runCatching {
                    requester?.requestFocus()
                    requester != null
                }.getOrDefault(false)
                if (!focused) {
                    delay(40L)
                    attempt--
                } else {
                    contentSelection.value = null
                    autoClickContent.value = false
                    return
                }
            }
            // After six failed tries there is no fallback focus, and the failure callback is
            // called at once.
            contentSelection.value = null
            autoClickContent.value = false
            onAutoClickFailed(null, true)
        }
    }
}
