/*
 * Adapts a call carrying an item, a click handler, an optional modifier, three flags and composer
 * arguments onto the poster card, which it runs on the supplied composer.
 */
package app.components

import androidx.compose.runtime.Composable
import androidx.compose.runtime.Composer
import androidx.compose.ui.Modifier
import app.model.ContentItem
import app.ui.showPosterCard

/**
 * The poster card ([showPosterCard]) as compiled-form code calls it: item, onClick, modifier,
 * three card flags, then the composer, changed and default flags. The flags (focused, selected,
 * expanded in FlagAction's words) have no counterpart in the built card, which draws its own focus.
 */
@Suppress("UNCHECKED_CAST", "UNUSED_PARAMETER")
fun ContentCard(
    item: ContentItem,
    onClick: () -> Any?,
    modifier: Modifier?,
    focused: Boolean,
    selected: Boolean,
    expanded: Boolean,
    composer: Composer,
    changed: Int,
    defaults: Int,
) {
    // A null modifier falls back to the empty Modifier, and the result of onClick is discarded.
    val card: @Composable () -> Unit = {
        showPosterCard(item, { onClick() }, modifier ?: Modifier)
    }
    (card as (Composer, Int) -> Unit).invoke(composer, 0)
}
