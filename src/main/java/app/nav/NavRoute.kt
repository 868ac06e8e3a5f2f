/*
 * Renders one of four top-level screens (browse, catalog, list or overview), chosen by variant.
 * Each screen gets a remembered callback that wraps onNavigate. Only the third argument is used,
 * and it must be the composer in every variant. The callback is rebuilt only when onNavigate
 * changes between compositions, so the screen otherwise keeps receiving the same instance.
 */
package app.nav

import androidx.compose.runtime.Composer
import app.nav.StringForwarder as RouteCallback
import app.browse.BrowseScreens
import app.catalog.CatalogScreens
import app.lists.ListScreens
import app.overview.OverviewScreens

class NavRoute(@JvmField val onNavigate: (String) -> Unit, @JvmField val variant: Int) :
    (Any?, Any?, Any?, Any?) -> Unit {
    override fun invoke(first: Any?, second: Any?, third: Any?, fourth: Any?) {
        val composer = third as Composer
        when (variant) {
            0 -> {
                val empty = Composer.Empty
                val onNavigate = this.onNavigate
                val navigateChanged = composer.changed(onNavigate)
                var callback = composer.rememberedValue()
                // The first composition finds Composer.Empty in the slot. Later ones reuse the
                // stored callback unless changed reported a new onNavigate.
                if (navigateChanged || callback === empty) {
                    // The number passed with onNavigate differs per branch (1, 4, 9 and 0), so
                    // keep each one paired with its screen.
                    callback = RouteCallback(onNavigate, 1)
                    composer.updateRememberedValue(callback)
                }
                BrowseScreens.browseScreen(0, composer, callback as (Any?) -> Unit, null)
            }

            1 -> {
                val onNavigate = this.onNavigate
                val navigateChanged = composer.changed(onNavigate)
                var callback = composer.rememberedValue()
                if (navigateChanged || callback === Composer.Empty) {
                    callback = RouteCallback(onNavigate, 4)
                    composer.updateRememberedValue(callback)
                }
                CatalogScreens.catalogScreen(0, composer, callback as (Any?) -> Unit, null)
            }

            2 -> {
                val onNavigate = this.onNavigate
                val navigateChanged = composer.changed(onNavigate)
                var callback = composer.rememberedValue()
                if (navigateChanged || callback === Composer.Empty) {
                    callback = RouteCallback(onNavigate, 9)
                    composer.updateRememberedValue(callback)
                }
                ListScreens.listScreen(0, composer, callback as (Any?) -> Unit, null)
            }

            else -> {
                // Any variant other than 0, 1 or 2 lands here and shows the overview screen.
                val onNavigate = this.onNavigate
                val navigateChanged = composer.changed(onNavigate)
                var callback = composer.rememberedValue()
                if (navigateChanged || callback === Composer.Empty) {
                    callback = RouteCallback(onNavigate, 0)
                    composer.updateRememberedValue(callback)
                }
                OverviewScreens.overviewScreen(0, composer, callback as (Any?) -> Unit, null)
            }
        }
    }
}
