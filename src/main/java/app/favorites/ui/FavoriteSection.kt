/*
 * Holds one favorites section: its key, title, icon, card layout and items.
 */
package app.favorites.ui

data class FavoriteSection(
    val key: String,
    val title: String,
    val icon: androidx.compose.ui.graphics.vector.ImageVector,
    val cardType: app.ui.ImageLayout,
    val items: List<app.model.ContentItem>,
)
