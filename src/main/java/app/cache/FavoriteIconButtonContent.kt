/*
 * Draws a heart icon inside a row: filled when the item is marked favorite, outlined otherwise,
 * with a matching accessibility description.
 */
package app.cache

import app.model.ContentItem
import androidx.compose.foundation.layout.RowScope
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Favorite
import androidx.compose.material.icons.filled.FavoriteBorder
import androidx.compose.runtime.Composable

class FavoriteIconButtonContent(val favorite: ContentItem, val variant: Int) {
    @Composable
    operator fun invoke(p1: RowScope) {
        when (variant) {
            // The description names the action rather than the state, so screen readers announce
            // what a tap would do.
            0 -> androidx.compose.material3.Icon(if (favorite.isFavorite) Icons.Filled.Favorite else Icons.Filled.FavoriteBorder, if (favorite.isFavorite) "Remove favorite" else "Add favorite")
            else -> androidx.compose.material3.Icon(if (favorite.isFavorite) Icons.Filled.Favorite else Icons.Filled.FavoriteBorder, if (favorite.isFavorite) "Remove favorite" else "Add favorite")
        }
    }
}
