package app.overview

import androidx.compose.runtime.Composer
import androidx.compose.ui.Modifier
import app.nav.routeTitle

/** The favorites route's screen, as NavRoute's last variant calls it (its callback is RouteCallback mode 0). */
object OverviewScreens {
    fun overviewScreen(changed: Int, composer: Composer, onNavigate: (Any?) -> Unit, modifier: Modifier?) =
        // Joined to FavoritesScreen by issue 16.
        routeTitle("Favorites", modifier, composer)
}
