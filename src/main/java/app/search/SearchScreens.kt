package app.search

import androidx.compose.runtime.Composer
import androidx.compose.ui.Modifier
import app.ui.render

/**
 * The search route's screen as NavComposable case 2 calls it: four String callbacks (StringForwarder
 * 5 and 8 of the root's onNavigate, 6 and 7 of its onOpenDetail).
 */
fun SearchScreen(
    onNavigate: (String) -> Unit, onOpenDetail: (String) -> Unit, onOpenDetail2: (String) -> Unit, onNavigate2: (String) -> Unit,
    modifier: Modifier?, composer: Composer, changed: Int,
) =
    // The search screen (SearchScreenKt), in the order of its callbacks.
    render(composer) { SearchScreenContent(onNavigate, onOpenDetail, onOpenDetail2, onNavigate2, modifier ?: Modifier) }
