package app.overview

import androidx.compose.runtime.Composer
import androidx.compose.ui.Modifier
import app.favorites.FavoritesScreen
import app.ui.render

/** The favorites route's screen, as NavRoute's last variant calls it (its callback is RouteCallback mode 0). */
object OverviewScreens {
    /** Shows FavoritesScreen through [composer]; a chosen card's id ("live_101", "vod_201") goes to [onNavigate], which opens it. */
    @JvmStatic
    fun overviewScreen(changed: Int, composer: Composer, onNavigate: (Any?) -> Unit, modifier: Modifier?) =
        render(composer) { FavoritesScreen(onItemSelected = { onNavigate(it) }, modifier = modifier ?: Modifier) }
}
