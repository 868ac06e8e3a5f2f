package app.search

import androidx.compose.runtime.Composer
import androidx.compose.ui.Modifier
import app.nav.routeTitle

/**
 * The search route's screen as NavComposable case 2 calls it: four String callbacks (StringForwarder
 * 5 and 8 of the root's onNavigate, 6 and 7 of its onOpenDetail).
 */
fun SearchScreen(
    onNavigate: (String) -> Unit, onOpenDetail: (String) -> Unit, onOpenDetail2: (String) -> Unit, onNavigate2: (String) -> Unit,
    modifier: Modifier?, composer: Composer, changed: Int,
) =
    // Joined to the search screen by issue 15.
    routeTitle("Search", modifier, composer)
