package app.browse

import androidx.compose.runtime.Composer
import androidx.compose.ui.Modifier
import app.nav.routeTitle

/** The home route's screen, as NavRoute variant 0 calls it (its callback is RouteCallback mode 1). */
object BrowseScreens {
    fun browseScreen(changed: Int, composer: Composer, onNavigate: (Any?) -> Unit, modifier: Modifier?) =
        // Joined to LiveTvScreen by issue 9.
        routeTitle("Home", modifier, composer)
}
