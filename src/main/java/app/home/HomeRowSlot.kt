package app.home

import androidx.compose.ui.graphics.vector.ImageVector
import app.ui.ImageLayout

/**
 * Immutable data model for a single home row slot (header + cards).
 */
data class HomeRowSlot(
    val title: String,
    val items: List<Any>,
    val headerIcon: ImageVector,
    val cardType: ImageLayout = ImageLayout.POSTER,
    val showPlaceholder: Boolean
)
