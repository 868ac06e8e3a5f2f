/*
 * Holds one home row's title, its untyped items, an optional header icon and its card layout,
 * which defaults to poster.
 */
package app.home

import androidx.compose.ui.graphics.vector.ImageVector
import app.ui.ImageLayout

data class HomeRowModel(
    val title: String,
    val items: List<Any>,
    val headerIcon: ImageVector?,
    val cardType: ImageLayout = ImageLayout.POSTER,
)
