package app.catalog

import androidx.compose.runtime.Composer
import androidx.compose.ui.Modifier
import app.nav.routeTitle

/** The live_tv route's screen, as NavRoute variant 1 calls it (its callback is RouteCallback mode 4). */
object CatalogScreens {
    fun catalogScreen(changed: Int, composer: Composer, onNavigate: (Any?) -> Unit, modifier: Modifier?) =
        // Joined to ChannelSearchScreen by issue 10.
        routeTitle("Live TV", modifier, composer)
}
