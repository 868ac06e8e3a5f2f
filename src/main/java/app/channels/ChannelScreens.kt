package app.channels

import androidx.compose.runtime.Composer
import androidx.compose.ui.Modifier
import app.nav.routeTitle

/** The player route's screen, as RouteHandler variant 0 calls it; [onBack] is the root's Back. */
object ChannelScreens {
    fun channelScreen(channelId: String, onBack: () -> Unit, modifier: Modifier?, composer: Composer, changed: Int) =
        // Joined to PlayerContent by issue 14.
        routeTitle("Player", modifier, composer)
}
