package app.cache

import androidx.compose.runtime.Composer
import androidx.compose.ui.Modifier
import app.nav.routeTitle

/*
 * The movies and series routes' screens as NavComposable cases 0 and 1 call them, with two String
 * callbacks (StringForwarder 2/3 and 10/11 of the root's onOpenDetail and onNavigate).
 */

fun MovieCategoriesScreen(changed: Int, composer: Composer, onOpenDetail: (String) -> Unit, onNavigate: (String) -> Unit, modifier: Modifier?) =
    // Joined to MovieCategoriesScreen (ContentBrowseKt) by issue 12.
    routeTitle("Movies", modifier, composer)

fun SeriesCategoriesScreen(changed: Int, composer: Composer, onOpenDetail: (String) -> Unit, onNavigate: (String) -> Unit, modifier: Modifier?) =
    // Joined to SeriesCategoriesScreen (ContentBrowseKt) by issue 12.
    routeTitle("Series", modifier, composer)
