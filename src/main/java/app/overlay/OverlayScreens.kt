package app.overlay

import androidx.compose.runtime.Composer
import androidx.compose.ui.Modifier
import app.settings.SettingsScreen
import app.ui.render

/** The settings route's screen, in the form the route builders call it (RouteHandler variant 1). */
object OverlayScreens {
    /** The settings screen; its log-out item calls [onBack]. */
    @JvmStatic
    fun overlayScreen(onBack: () -> Unit, modifier: Modifier?, composer: Composer, changed: Int) =
        render(composer) { SettingsScreen(onLogout = onBack, modifier = modifier ?: Modifier) }
}
