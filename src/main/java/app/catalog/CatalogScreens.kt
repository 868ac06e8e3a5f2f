/*
 * Calls LiveTvRenderer.LiveTvScreen for a caller holding only a Composer by casting the composable
 * lambda to (Composer, Int) -> Unit and calling it with 0 as its flags; onPlay goes through
 * unchanged, and a null modifier becomes Modifier.
 */
package app.catalog

import androidx.compose.runtime.Composable
import androidx.compose.runtime.Composer
import androidx.compose.ui.Modifier
import app.channelsearch.LiveTvRenderer

/**
 * The live_tv route's screen (NavRoute variant 1), called in compiled form: the changed flags,
 * the composer, the callback that opens the player on a channel id, and the modifier.
 * LiveTvUiKt.showLiveTvScreen and LiveTvRenderer.renderChannelList name the same screen.
 */
object CatalogScreens {
    @JvmStatic
    @Suppress("UNCHECKED_CAST")
    fun catalogScreen(changed: Int, composer: Composer, onPlay: (Any?) -> Unit, modifier: Modifier?) {
        val content: @Composable () -> Unit = { LiveTvRenderer.LiveTvScreen(onPlay, modifier ?: Modifier) }
        (content as (Composer, Int) -> Unit).invoke(composer, 0)
    }
}
