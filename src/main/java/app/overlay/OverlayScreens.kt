package app.overlay

import androidx.compose.runtime.Composer
import androidx.compose.ui.Modifier
import app.nav.routeTitle

/** The settings route's screen, as RouteHandler variant 1 calls it; [onBack] is the root's logout. */
object OverlayScreens {
    fun overlayScreen(onBack: () -> Unit, modifier: Modifier?, composer: Composer, changed: Int) =
        // Joined to SettingsScreen by issue 17.
        routeTitle("Settings", modifier, composer)
}
