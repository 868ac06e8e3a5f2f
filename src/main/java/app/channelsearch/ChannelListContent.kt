package app.channelsearch

import app.keys.KeySelector
import app.list.ItemKey
import app.state.ValueHolder
import app.ui.ItemContentType
import k0.d1_2
import k0.k2_2

/**
 * Fills the channels lazy list with one row per displayed channel.
 */
class ChannelListContent(
    @JvmField val channels: k2_2<*>,
    @JvmField val channelInfo: Map<*, *>,
    @JvmField val onChannelClick: p9.c_2,
    @JvmField val compactRows: Boolean,
    @JvmField val onBackAction: p9.a,
    @JvmField val focusHandler: ValueHolder,
    @JvmField val focusedIndex: d1_2,
    @JvmField val searchFocusRequester: b1.s_2
) : p9.c_2 {

    override fun invoke(o: Any?): Any? {
        val scope = o as x.g_2
        val channels = this.channels
        // The channel list is read when the list content is built, so a new value of channels
        // rebuilds the items.
        val value = channels.value as List<*>
        val keySelector = KeySelector(12)
        val size = value.size
        // Keys come from the same list snapshot as the size, so the key and row lookups stay in
        // step.
        val key = ItemKey(keySelector, 11, value)
        val contentType = ItemContentType(7, value)
        // Each row also receives the channels state and search focus requester, so rows can read
        // the current list and move focus back to the search field.
        val row = ChannelRowContent(value, channelInfo, onChannelClick, compactRows, onBackAction, this.focusHandler, focusedIndex, channels, searchFocusRequester)
        scope.y(size, key, contentType, s0.a(-1091073711, row, true))
        return b9.p_2.a
    }
}
