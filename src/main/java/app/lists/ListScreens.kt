package app.lists

import androidx.compose.runtime.Composer
import androidx.compose.ui.Modifier
import app.ui2.GuideScreens

/** The guide route's hub (NavRoute variant 2): the guide screen. */
object ListScreens {
    /**
     * Compiled form: flags, composer, the route callback (it receives the id of the channel to
     * play) and an optional modifier.
     */
    @JvmStatic
    fun listScreen(changed: Int, composer: Composer, onNavigate: (Any?) -> Unit, modifier: Modifier?) =
        GuideScreens.GuideScreen(changed, composer, onNavigate, modifier)
}
