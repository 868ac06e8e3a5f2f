package app.channel

import androidx.compose.runtime.Composable
import androidx.compose.runtime.Composer
import app.model.Channel
import app.playback.showProgramInfo

/** The channel panel in its compiled-form callers' shape: the channel's programme on now (showProgramInfo). */
object ChannelPanel {
    @JvmStatic
    fun render(channel: Channel, composer: Composer, changed: Int) {
        val content: @Composable () -> Unit = { showProgramInfo(channel) }
        @Suppress("UNCHECKED_CAST")
        (content as (Composer, Int) -> Unit)(composer, 0)
    }
}
