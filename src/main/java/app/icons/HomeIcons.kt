/*
 * Gives shared names to the material icons the home and favorites rows use, plus the logo painter.
 * Each getter returns the icon on every read. Changing an icon here changes every row that uses
 * the name.
 */
package app.icons

import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Favorite
import androidx.compose.material.icons.filled.History
import androidx.compose.material.icons.filled.LiveTv
import androidx.compose.material.icons.filled.NewReleases
import androidx.compose.runtime.Composable
import androidx.compose.ui.graphics.painter.Painter
import androidx.compose.ui.graphics.vector.ImageVector
import androidx.compose.ui.res.painterResource
import com.trextv.iptv.R

/** The home rows' header icons, from the material icon set. */
val LiveNowIcon: ImageVector get() = Icons.Filled.LiveTv
/**
 * FavoritesScreen uses this for its favorite-category sections as well.
 */
val RecentlyAddedIcon: ImageVector get() = Icons.Filled.NewReleases
val ContinueWatchingIcon: ImageVector get() = Icons.Filled.History
/**
 * FavoritesScreen uses this one icon for both the movies and the series sections.
 */
val FavoritesIcon: ImageVector get() = Icons.Filled.Favorite

/** The app's logo for dark backgrounds (R.drawable.logo_white). */
@Composable
fun rememberLogoPainter(): Painter = painterResource(R.drawable.logo_white)
