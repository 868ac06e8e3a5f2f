package app.channelsearch

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.ui.focus.FocusRequester
import app.catalog4.CatalogRepository
import app.model.Channel

/** The favorite button of a channel row: adds the channel to the favorites or takes it out. */
fun ChannelRowAction(channel: Channel): () -> Unit = { CatalogRepository.toggleFavorite(channel.id) }

/**
 * Back on a channel row: focus goes back to [backRequester] (the search field); true when it
 * went, so the key is used up.
 */
fun ChannelRowAction(scope: LazyItemScope, backRequester: FocusRequester): () -> Boolean =
    { runCatching { backRequester.requestFocus() }.isSuccess }
