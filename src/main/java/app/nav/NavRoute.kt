package app.nav

import app.browse.BrowseScreens
import app.catalog.CatalogScreens
import app.lists.ListScreens
import app.overview.OverviewScreens

/**
 * Top-level route bodies for the bottom-bar screens; variant selects the screen and the
 * RouteCallback mode.
 */
class NavRoute(@JvmField val onNavigate: Function1<*, *>, @JvmField val variant: Int) :
    (Any?, Any?, Any?, Any?) -> Unit {
    override fun invoke(first: Any?, second: Any?, third: Any?, fourth: Any?) {
        val composer = third as k0.p_2
        when (variant) {
            0 -> {
                // The effect is created only once per composition slot, since it has no inputs
                // that could change.
                var effect = composer.K()
                val empty = k0.l_2.a
                if (effect === empty) {
                    effect = k0.a0_2(2, null, 7)
                    composer.e0(effect)
                }
                // Keyed on Unit, the effect starts once when this route enters composition and is
                // not restarted on recomposition.
                k0.d_2.i(Unit, composer, effect as (Any?, Any?) -> Any?)
                val onNavigate = this.onNavigate
                val navigateChanged = composer.f(onNavigate)
                var callback = composer.K()
                // The callback depends only on onNavigate, so it is rebuilt only when that lambda
                // changes.
                if (navigateChanged || callback === empty) {
                    callback = RouteCallback(onNavigate, 1)
                    composer.e0(callback)
                }
                BrowseScreens.browseScreen(0, composer, callback as (Any?) -> Unit, null)
            }

            1 -> {
                val onNavigate = this.onNavigate
                val navigateChanged = composer.f(onNavigate)
                var callback = composer.K()
                if (navigateChanged || callback === k0.l_2.a) {
                    callback = RouteCallback(onNavigate, 4)
                    composer.e0(callback)
                }
                CatalogScreens.catalogScreen(0, composer, callback as (Any?) -> Unit, null)
            }

            2 -> {
                val onNavigate = this.onNavigate
                val navigateChanged = composer.f(onNavigate)
                var callback = composer.K()
                if (navigateChanged || callback === k0.l_2.a) {
                    callback = RouteCallback(onNavigate, 9)
                    composer.e0(callback)
                }
                ListScreens.listScreen(0, composer, callback as (Any?) -> Unit, null)
            }

            else -> {
                val onNavigate = this.onNavigate
                val navigateChanged = composer.f(onNavigate)
                var callback = composer.K()
                if (navigateChanged || callback === k0.l_2.a) {
                    callback = RouteCallback(onNavigate, 0)
                    composer.e0(callback)
                }
                OverviewScreens.overviewScreen(0, composer, callback as (Any?) -> Unit, null)
            }
        }
    }
}
