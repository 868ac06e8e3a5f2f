/*
 * Maps an integer kind to a material icon for the side rail. It is a function object so the choice
 * can be stored and called later.
 */
package app.nav

import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.filled.Login
import androidx.compose.material.icons.filled.CalendarMonth
import androidx.compose.material.icons.filled.Favorite
import androidx.compose.material.icons.filled.Home
import androidx.compose.material.icons.filled.LiveTv
import androidx.compose.material.icons.filled.Movie
import androidx.compose.material.icons.filled.Search
import androidx.compose.material.icons.filled.Settings
import androidx.compose.material.icons.filled.VideoLibrary
import androidx.compose.ui.graphics.vector.ImageVector

/** The icon of each [Screen] (its factory, shown in the side rail); kind 10 to 18 in the order of Screen's entries. */
class ScreenIcon(private val kind: Int) : () -> ImageVector {
    /**
     * Kinds 10 to 17 each pick one icon. 18 and every other value fall through to Settings, so an
     * unknown kind shows the settings icon instead of failing. For example, ScreenIcon(13)() gives
     * LiveTv and ScreenIcon(99)() gives Settings.
     */
    override fun invoke(): ImageVector =
        when (kind) {
            // AutoMirrored, so the login arrow flips in right-to-left layouts.
            10 -> Icons.AutoMirrored.Filled.Login
            11 -> Icons.Filled.Home
            12 -> Icons.Filled.Favorite
            13 -> Icons.Filled.LiveTv
            14 -> Icons.Filled.CalendarMonth
            15 -> Icons.Filled.Movie
            16 -> Icons.Filled.VideoLibrary
            17 -> Icons.Filled.Search
            else -> Icons.Filled.Settings
        }
}
