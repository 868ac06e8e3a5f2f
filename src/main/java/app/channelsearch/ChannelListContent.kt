/*
 * Acts as the content lambda of the channels lazy column. On each invocation it reads the current
 * channel list from the channels state and emits one row per channel. All rows are drawn by one
 * GuideItemContent, which receives both that snapshot and the state itself.
 */
package app.channelsearch

import app.keys.KeySelector
import app.list.ItemKey
import app.state.ValueHolder
import app.ui.ItemContentType
import androidx.compose.foundation.lazy.LazyListScope
import androidx.compose.foundation.lazy.items
import androidx.compose.ui.focus.FocusRequester
import app.model.Channel
import androidx.compose.runtime.MutableLongState
import androidx.compose.runtime.State

/**
 * Fills the channels lazy list with one row per displayed channel.
 */
class ChannelListContent(
    @JvmField val channels: State<*>,
    @JvmField val channelInfo: Map<*, *>,
    @JvmField val onChannelClick: (Channel) -> Unit,
    @JvmField val compactRows: Boolean,
    @JvmField val onBackAction: () -> Unit,
    @JvmField val focusHandler: ValueHolder,
    @JvmField val focusedIndex: MutableLongState,
    @JvmField val searchFocusRequester: FocusRequester
) : (Any?) -> Any? {

    override fun invoke(o: Any?): Any? {
        val scope = o as LazyListScope
        val channels = this.channels
        // The value is read once here, so size, keys, content types and row data all come from the
        // same list, even if the state changes later in this pass.
        val value = channels.value as List<*>
        val keySelector = KeySelector(12)
        val size = value.size
        val key = ItemKey(keySelector, 11, value)
        val contentType = ItemContentType(7, value)
        val row = GuideItemContent(value as List<Channel>, channelInfo as MutableMap<String, FocusRequester>, onChannelClick, compactRows, onBackAction, this.focusHandler, focusedIndex, channels as State<List<Channel>>, searchFocusRequester)
        scope.items(size, key, contentType) { with(row) { Content(it) } }
        return Unit
    }
}
