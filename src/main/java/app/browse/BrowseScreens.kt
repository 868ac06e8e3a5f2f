/*
 * Renders the home rows for a caller holding only a Composer: the composable lambda is cast to
 * (Composer, Int) -> Unit and called with 0 as its flags, so changed is not passed on.
 */
package app.browse

import androidx.compose.runtime.Composable
import androidx.compose.runtime.Composer
import androidx.compose.ui.Modifier
import app.home.LiveTvScreen

/** The home route's body (NavRoute variant 0). */
object BrowseScreens {
    /**
     * Shows the home rows (LiveTvScreen) through [composer]; choosing an item hands its id
     * ("live_101", "vod_201", "series_301") to [callback], which opens its player or detail.
     */
    @JvmStatic
    @Suppress("UNCHECKED_CAST")
    fun browseScreen(changed: Int, composer: Composer, callback: (Any?) -> Unit, modifier: Modifier?) {
        // A null modifier falls back to the empty Modifier.
        val content: @Composable () -> Unit = {
            LiveTvScreen(onContentSelected = { callback(it.id) }, modifier = modifier ?: Modifier)
        }
        (content as (Composer, Int) -> Unit)(composer, 0)
    }
}
