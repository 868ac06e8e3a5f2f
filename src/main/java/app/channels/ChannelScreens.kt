package app.channels

import androidx.compose.runtime.Composable
import androidx.compose.runtime.Composer
import androidx.compose.runtime.DisposableEffect
import androidx.compose.ui.Modifier
import app.playback.PlayerContent
import app.playback.PlayerHolder

/** The player route's screen (player/{channelId}, RouteHandler variant 0). */
object ChannelScreens {
    /**
     * Plays [channelId] (a live_, vod_, series_ or episode id) in the player; [onBack] leaves it.
     * Leaving the route releases the shared player, so nothing plays on behind the next screen.
     */
    @JvmStatic
    fun channelScreen(channelId: String, onBack: () -> Unit, modifier: Modifier?, composer: Composer, changed: Int) {
        val content: @Composable () -> Unit = {
            DisposableEffect(Unit) { onDispose { PlayerHolder.release() } }
            PlayerContent(channelId, onBack, modifier ?: Modifier)
        }
        @Suppress("UNCHECKED_CAST")
        (content as (Composer, Int) -> Unit)(composer, changed)
    }
}
