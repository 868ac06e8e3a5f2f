package app.lists

import androidx.compose.runtime.Composer
import androidx.compose.ui.Modifier
import app.nav.routeTitle

/** The guide route's screen, as NavRoute variant 2 calls it (its callback is RouteCallback mode 9). */
object ListScreens {
    fun listScreen(changed: Int, composer: Composer, onNavigate: (Any?) -> Unit, modifier: Modifier?) =
        // Joined to GuideScreen by issue 11.
        routeTitle("Guide", modifier, composer)
}
