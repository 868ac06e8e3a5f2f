package app.overview

import android.net.Uri
import androidx.compose.runtime.Composer
import androidx.compose.ui.Modifier
import app.favorites.FavoritesScreen
import app.ui.render

/** The favorites route's screen, as NavRoute's last variant calls it (its callback is RouteCallback mode 0). */
object OverviewScreens {
    /** Shows FavoritesScreen through [composer]; a chosen card's route (see [favoriteRoute]) goes to [onNavigate]. */
    @JvmStatic
    fun overviewScreen(changed: Int, composer: Composer, onNavigate: (Any?) -> Unit, modifier: Modifier?) =
        render(composer) { FavoritesScreen(onItemSelected = { onNavigate(favoriteRoute(it)) }, modifier = modifier ?: Modifier) }

    /** The route that opens a favorite's id: the details for vod_ and series_ ids, the player for channels. */
    fun favoriteRoute(id: String): String = when {
        id.startsWith("vod_") -> "movie_detail/" + Uri.encode(id)
        id.startsWith("series_") -> "series_detail/" + Uri.encode(id)
        else -> "player/" + Uri.encode(id)
    }
}
