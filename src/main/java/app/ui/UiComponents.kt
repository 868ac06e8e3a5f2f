/*
 * Shared drawing pieces: section headers, chips, a progress bar with an optional thumb, a spinner,
 * a frosted panel modifier, keyboard show and hide hooks, a maintenance notice and a wide poster
 * card. Functions that take a Composer wrap a composable lambda and pass it to render, which
 * invokes it with that composer, so callers outside composable code can still draw these pieces.
 * Colours come from the MaterialTheme scheme or from AppColors. The two size constants set the
 * footprint of poster cards in grids and rows.
 */
package app.ui

import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.aspectRatio
import androidx.compose.foundation.layout.BoxWithConstraints
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.offset
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Build
import androidx.compose.material.icons.filled.Star
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.runtime.Composable
import androidx.compose.runtime.Composer
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.composed
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.Shape
import androidx.compose.ui.graphics.vector.ImageVector
import androidx.compose.ui.platform.LocalSoftwareKeyboardController
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.max
import androidx.tv.material3.Icon
import androidx.tv.material3.MaterialTheme
import androidx.tv.material3.Text
import app.theme.AppColors
import app.theme.AppShapes

// Shared pieces several screens draw. The show* functions and LoadingIndicator/SeekBar keep the
// JVM forms their compiled-form and Java callers use: those taking a Composer are plain functions
// that render ordinary composables through it.

/** Width of a poster card in grids and rows (2:3 posters). */
val PosterCardWidth = 150.dp

/** Least height of a poster card: the 2:3 poster and two lines of title. */
val PosterCardMinHeight = 270.dp

/**
 * Invokes the composable lambda as a two-argument function with the caller's composer and a
 * changed mask of 0, so the content is composed into whatever group that composer is currently
 * building.
 */
@Suppress("UNCHECKED_CAST")
internal fun render(composer: Composer, content: @Composable () -> Unit) =
    (content as (Composer, Int) -> Unit).invoke(composer, 0)

/** A row or section title with an optional leading icon. */
@Composable
fun SectionHeader(title: String, modifier: Modifier = Modifier, icon: ImageVector? = null) {
    // Centring on the cross axis lines the 22 dp icon up with the middle of the title's line
    // height.
    Row(modifier, verticalAlignment = Alignment.CenterVertically) {
        // With no icon the title starts flush at the modifier's edge, with no leading gap.
        if (icon != null) {
            // A null content description leaves the icon out of accessibility; the title alone is
            // announced.
            Icon(icon, null, Modifier.size(22.dp), tint = MaterialTheme.colorScheme.primary)
            Spacer(Modifier.width(8.dp))
        }
        Text(title, color = MaterialTheme.colorScheme.onSurface, style = MaterialTheme.typography.titleLarge)
    }
}

/** A loading placeholder painted with [brush] (the caller's brush decides whether it moves). */
@Composable
fun ShimmerBlock(modifier: Modifier, brush: Brush, shape: Shape = RoundedCornerShape(16.dp)) {
    // The shape is passed to background, not clip, so the brush fills the rounded outline while
    // the box's bounds stay rectangular; the block has no children, so its size comes entirely
    // from modifier.
    Box(modifier.background(brush, shape))
}

/**
 * A translucent panel: clipped to [shape], the card colour at [alpha] behind, and a faint 1 dp
 * border in the scheme's content colour (the composed modifier ComposedBorderFunction variant 0
 * builds in compiled form).
 */
fun Modifier.frostedSurface(alpha: Float, shape: Shape): Modifier = composed {
    // The border is onSurface at 8% alpha, so it follows the scheme's light or dark content
    // colour.
    val edge = MaterialTheme.colorScheme.onSurface.copy(alpha = 0.08f)
    // Clipping first rounds the plain background, which on its own would fill square corners; the
    // border is drawn with the same shape so it follows the clipped outline.
    clip(shape).background(AppColors.cardBackground.copy(alpha = alpha)).border(1.dp, edge, shape)
}

/** Hides the soft keyboard when called. */
@Composable
fun rememberKeyboardHider(): () -> Unit {
    // The controller can be null (no soft keyboard available), in which case the returned function
    // does nothing.
    val keyboard = LocalSoftwareKeyboardController.current
    // Keyed on the controller, the same lambda instance comes back on each recomposition until the
    // controller changes, so callers get a stable function.
    return remember(keyboard) { { keyboard?.hide() } }
}

/** Shows the soft keyboard when called. */
@Composable
fun rememberKeyboardShower(): () -> Unit {
    val keyboard = LocalSoftwareKeyboardController.current
    // Same rule as the hider: stable while the controller stays the same, and a no-op when it is
    // null.
    return remember(keyboard) { { keyboard?.show() } }
}

/**
 * A horizontal progress bar, [progress] from 0 to 1, [thickness] high, with a round thumb of
 * [thumbSize] at the position when [showThumb].
 */
@Composable
@JvmName("showProgressBar")
fun showProgressBar(
    progress: Float,
    modifier: Modifier = Modifier,
    thickness: Dp = 4.dp,
    showThumb: Boolean = false,
    thumbSize: Dp = 12.dp,
) {
    // Out-of-range progress is pinned: 1.3 draws a full bar and -0.2 an empty one.
    val fraction = progress.coerceIn(0f, 1f)
    val track = MaterialTheme.colorScheme.onSurface.copy(alpha = 0.24f)
    val fill = MaterialTheme.colorScheme.primary
    // With the thumb shown, the height is the larger of bar and thumb (4 dp bar, 12 dp thumb gives
    // 12 dp), so the thumb isn't cut off; CenterStart centres the thin bars inside that height.
    BoxWithConstraints(modifier.height(if (showThumb) max(thickness, thumbSize) else thickness), contentAlignment = Alignment.CenterStart) {
        // The track always spans the full width, behind the fill.
        Box(Modifier.fillMaxWidth().height(thickness).clip(CircleShape).background(track))
        // Drawn after the track so it sits on top; at fraction 0 it has zero width.
        Box(Modifier.fillMaxWidth(fraction).height(thickness).clip(CircleShape).background(fill))
        if (showThumb) {
            // The offset runs over maxWidth minus the thumb, so the thumb stays inside the bar:
            // 300 dp wide, 12 dp thumb, fraction 0.5 gives 144 dp (thumb spans 144 to 156, centred
            // at 150); at fraction 1 it ends flush at 300.
            Box(Modifier.offset(x = (maxWidth - thumbSize) * fraction).size(thumbSize).background(Color.White, CircleShape))
        }
    }
}

/** The loading spinner: an indeterminate ring of [size], [strokeWidth] wide, in [color]. */
@Composable
@JvmName("showLoadingSpinner")
fun showLoadingSpinner(
    modifier: Modifier = Modifier,
    size: Dp = 48.dp,
    strokeWidth: Dp = 4.dp,
    color: Color = MaterialTheme.colorScheme.primary,
) {
    // No progress value is passed, so the ring spins indefinitely.
    CircularProgressIndicator(modifier.size(size), color, strokeWidth)
}

/** The loading spinner, for compiled-form callers. */
fun LoadingIndicator(modifier: Modifier?, composer: Composer, changed: Int) =
    render(composer) { showLoadingSpinner(modifier ?: Modifier) }

/** The progress bar with its thumb ([thumbSize] dp), for compiled-form callers. */
@JvmName("SeekBar")
fun SeekBar(progress: Float, modifier: Modifier?, height: Dp, showThumb: Boolean, thumbSize: Int, composer: Composer, changed: Int, defaults: Int) =
    render(composer) { showProgressBar(progress, modifier ?: Modifier, height, showThumb, thumbSize.dp) }

/**
 * The shared body of the genre and rating labels; only the rating label passes an icon.
 */
@Composable
private fun Chip(text: String, modifier: Modifier, icon: ImageVector?) {
    // Background comes before padding, so the 8 by 3 dp padding lies inside the coloured shape.
    Row(
        modifier.background(AppColors.chipBackground, AppShapes.item).padding(horizontal = 8.dp, vertical = 3.dp),
        verticalAlignment = Alignment.CenterVertically,
    ) {
        if (icon != null) {
            // The star is tinted with AppColors.warning14Days, not the scheme colour.
            Icon(icon, null, Modifier.size(14.dp), tint = AppColors.warning14Days)
            Spacer(Modifier.width(4.dp))
        }
        // Long text stays on one line and ends in an ellipsis, so a chip never grows taller.
        Text(text, color = MaterialTheme.colorScheme.onSurface, style = MaterialTheme.typography.labelMedium, maxLines = 1, overflow = TextOverflow.Ellipsis)
    }
}

/** A genre chip. */
fun showGenreLabel(genre: String, modifier: Modifier?, composer: Composer, changed: Int) =
    render(composer) { Chip(genre, modifier ?: Modifier, null) }

/** A rating chip with a star. */
fun showRatingLabel(rating: String, modifier: Modifier?, composer: Composer, changed: Int) =
    render(composer) { Chip(rating, modifier ?: Modifier, Icons.Filled.Star) }

/** A small empty placeholder block in the chip colour. */
fun showPlaceholderBox(modifier: Modifier?, composer: Composer, changed: Int) =
    render(composer) { Box((modifier ?: Modifier).size(width = 48.dp, height = 12.dp).background(AppColors.chipBackground, AppShapes.item)) }

/**
 * The maintenance screen (the root shows it instead of the app while the remote config's
 * maintenance_mode is on): a notice with the config's maintenance message.
 */
@Composable
fun showMaintenanceScreen(message: String, modifier: Modifier?) {
    // Fills the given area with the surface colour and centres the notice in it.
    Box((modifier ?: Modifier).background(AppColors.surface), contentAlignment = Alignment.Center) {
        // The column is 560 dp wide, so on a wide screen the text wraps within that width.
        androidx.compose.foundation.layout.Column(
            Modifier.width(560.dp).padding(32.dp),
            horizontalAlignment = Alignment.CenterHorizontally,
        ) {
            Icon(androidx.compose.material.icons.Icons.Filled.Build, contentDescription = null, Modifier.size(48.dp), tint = AppColors.accent)
            Spacer(Modifier.height(16.dp))
            // The heading is fixed text; only the line below changes with the config.
            Text("Under maintenance", style = MaterialTheme.typography.headlineMedium, color = MaterialTheme.colorScheme.onSurface)
            Spacer(Modifier.height(8.dp))
            // The message is shown as given; a blank one leaves an empty line under the heading.
            Text(message, style = MaterialTheme.typography.bodyLarge, color = MaterialTheme.colorScheme.onSurfaceVariant)
        }
    }
}

/**
 * A wide card for [item] (ImageLayout.WIDE rows): its 16:9 backdrop (the poster when it has
 * none; a plain block without either) over its title; [onClick] opens it.
 */
@Composable
fun showWidePosterCard(item: app.model.ContentItem, onClick: () -> Unit, modifier: Modifier) {
    // The TV Surface makes the whole card focusable and clickable as one unit.
    androidx.tv.material3.Surface(onClick = onClick, modifier = modifier) {
        androidx.compose.foundation.layout.Column {
            // A blank backdrop falls back to the poster; when both are blank, image stays blank.
            val image = item.backdropUrl.ifBlank { item.posterUrl }
            // The aspect ratio fixes the box at 16:9 of its width, and the chip-colour background
            // fills any area the image doesn't cover.
            Box(Modifier.fillMaxWidth().aspectRatio(16f / 9f).background(AppColors.chipBackground)) {
                // With no URL at all, no image is requested and only the coloured block shows.
                if (image.isNotBlank()) {
                    // Crop scales the image to cover the width and cuts off what falls outside.
                    coil.compose.AsyncImage(image, item.title, Modifier.fillMaxWidth(), contentScale = androidx.compose.ui.layout.ContentScale.Crop)
                }
            }
            // The title is kept to one ellipsized line, so every wide card has the same height.
            Text(item.title, Modifier.padding(8.dp), maxLines = 1, overflow = TextOverflow.Ellipsis, style = MaterialTheme.typography.titleSmall)
        }
    }
}
