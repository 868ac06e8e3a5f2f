/*
 * Draws one row of a lazy channel list from a row index. It picks the channel from state and takes
 * that channel's FocusRequester from the shared mapping, creating one if needed. It wraps the
 * callbacks in action objects, works out first and last flags and reads the current long value.
 * All of this goes to ChannelItem as a full-width row.
 */
package app.channelsearch

import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableLongState
import androidx.compose.runtime.State
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.focus.FocusRequester
import common.BoundAction
import app.model.Channel
import app.nav.FocusRequestState
import app.channelsearch.Content as ChannelItem

/**
 * Renders a single channel row inside the channel guide list.
 * Each channel keeps its focus requester in [mapping], keyed by channel id.
 */
class GuideItemContent(
    val state: List<Channel>,
    val mapping: MutableMap<String, FocusRequester>,
    val destination: (Channel) -> Unit,
    val selectedCategories: Boolean,
    val logo: () -> Unit,
    val onPlay: FocusRequestState,
    val currentFilteredChannels: MutableLongState,
    val programState: State<List<Channel>>,
    val backRequester: FocusRequester
) {

    @Composable
    fun LazyItemScope.Content(totalTime: Int) {
        // totalTime is used as an index into state, so it must be within 0..state.lastIndex or the
        // lookup throws.
        val channel = state[totalTime]
        // getOrPut keeps one requester per channel id across recompositions and rows, so channels
        // that share an id share a requester.
        val focusRequester = mapping.getOrPut(channel.id) { FocusRequester() }
        // Remembered by destination and channel, so it is rebuilt only when one of them changes;
        // playAction below is built fresh on every composition.
        val selectAction = remember(destination, channel) { BoundAction(destination, 3, channel) }
        val playAction = BoundAction(channel, 4, onPlay)
        val channelAction = remember(channel) { ChannelRowAction(channel) }
        val now = currentFilteredChannels.longValue
        val isFirst = totalTime == 0
        // The last flag is checked against programState's list, not state; when that list is empty
        // its lastIndex is -1, so no row is marked last.
        val isLast = totalTime == programState.value.lastIndex
        val scope = this
        val backAction = remember(scope) { ChannelRowAction(scope, backRequester) }
        ChannelItem(
            channel,
            selectAction,
            playAction,
            channelAction,
            selectedCategories,
            now,
            isFirst,
            isLast,
            logo,
            backAction,
            focusRequester,
            Modifier.fillMaxWidth()
        )
    }
}
