/*
 * Renders one of a fixed set of small Compose fragments for the player screens, chosen by the
 * integer given to PlayerLambdas when it is built. Each invoke call runs a single when branch.
 * Most branches emit a button label, an icon, or an icon-and-label row. Ids 11 and 13 draw an
 * animated shimmer bar sized from the caller's BoxWithConstraintsScope, and a few branches
 * delegate to private composables in the same class. The id cannot change after construction, so
 * one instance always renders the same fragment.
 */
package app.ui

import androidx.compose.animation.core.LinearEasing
import androidx.compose.animation.core.RepeatMode
import androidx.compose.animation.core.animateFloat
import androidx.compose.animation.core.infiniteRepeatable
import androidx.compose.animation.core.rememberInfiniteTransition
import androidx.compose.animation.core.tween
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.BoxWithConstraintsScope
import androidx.compose.foundation.layout.IntrinsicSize
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.filled.ArrowBack
import androidx.compose.material.icons.filled.Close
import androidx.compose.material.icons.filled.PlayArrow
import androidx.compose.material.icons.filled.Refresh
import androidx.compose.material.icons.filled.SkipNext
import androidx.compose.material.icons.filled.SkipPrevious
import androidx.compose.material.icons.filled.WifiOff
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.lerp
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.unit.dp
import androidx.tv.material3.Icon
import androidx.tv.material3.MaterialTheme
import androidx.tv.material3.Text
import app.playback.PlayerControls
import app.playback.PlayerOverlay
import app.theme.PanelDefaults
import app.ui.frostedSurface as panelBackground

/**
 * The id selects the branch in invoke. Ids 0 to 28 each have a branch, and any other value,
 * negative ones included, falls through to the "Read More" label.
 */
class PlayerLambdas(private val id: Int) {
    @Composable
    operator fun invoke(scope: Any) {
        // Several ids render the same output. Ids 1, 3, 6 and 25 show "Cancel" directly and 26
        // shows it through cancelButton, ids 2 and 14 both show "Unlock", and ids 5 and 7 both
        // show "Enable Lock".
        when (id) {
            0 -> offlineBalloon()
            1 -> Text("Cancel")
            2 -> Text("Unlock")
            3 -> Text("Cancel")
            4 -> Text("No Thanks")
            5 -> Text("Enable Lock")
            6 -> Text("Cancel")
            7 -> Text("Enable Lock")
            // Full-size box painted with the theme background, filling whatever space the caller
            // gives it.
            8 -> Box(Modifier.fillMaxSize().background(MaterialTheme.colorScheme.background))
            9 -> {
                Row(
                    horizontalArrangement = Arrangement.spacedBy(8.dp),
                    verticalAlignment = Alignment.CenterVertically,
                ) {
                    // The icon has no content description, so accessibility services read only the
                    // label beside it.
                    Icon(Icons.Filled.PlayArrow, null)
                    Text("Watch Now")
                }
            }
            10 -> {
                Row(
                    horizontalArrangement = Arrangement.spacedBy(8.dp),
                    verticalAlignment = Alignment.CenterVertically,
                ) {
                    Icon(Icons.Filled.Close, null)
                    Text("Close")
                }
            }
            11 -> {
                val constraintsScope = scope as BoxWithConstraintsScope
                // maxWidth is in dp and is converted to pixels because the animated offset and the
                // gradient endpoints are pixel coordinates.
                val widthPx = with(LocalDensity.current) { constraintsScope.maxWidth.toPx() }
                // The resting colour sits 30% of the way from background to surfaceVariant, and
                // the highlight sits 15% of the way from secondary toward onSurfaceVariant.
                val base = lerp(MaterialTheme.colorScheme.background, MaterialTheme.colorScheme.surfaceVariant, 0.3f)
                val highlight = lerp(MaterialTheme.colorScheme.secondary, MaterialTheme.colorScheme.onSurfaceVariant, 0.15f)
                val transition = rememberInfiniteTransition(label = "refreshBar")
                // The highlight sweeps from a quarter width before the start to a quarter width past the end
                val sweep = 0.25f * widthPx
                // With a 1000 px wide bar, sweep is 250 and the offset runs linearly from -250 to
                // 1250 over 1200 ms, then restarts at -250. Reading offset.value during
                // composition makes this branch recompose on every frame.
                val offset = transition.animateFloat(
                    initialValue = -sweep,
                    targetValue = widthPx + sweep,
                    animationSpec = infiniteRepeatable(tween(1200, easing = LinearEasing), RepeatMode.Restart),
                    label = "refreshBarSweep",
                )
                // The five colours are spaced evenly over a span of two sweeps centred on the
                // offset, so the highlight peaks exactly at the offset and fades to base half a
                // sweep either side; in the 1000 px example that is a 250 px glow. Outside the
                // span the default clamp tiling keeps the base colour.
                val brush = Brush.linearGradient(
                    colors = listOf(base, base, highlight, base, base),
                    start = Offset(offset.value - sweep, 0f),
                    end = Offset(offset.value + sweep, 0f),
                )
                // The bar is 3 dp tall and fills the width, which has to equal maxWidth for the
                // sweep to cross it end to end.
                Box(Modifier.fillMaxWidth().height(3.dp).background(brush))
            }
            12 -> Text("Retry")
            13 -> {
                // Same shimmer bar as id 11, with distinct labels for its transition and
                // animation.
                val constraintsScope = scope as BoxWithConstraintsScope
                val widthPx = with(LocalDensity.current) { constraintsScope.maxWidth.toPx() }
                val base = lerp(MaterialTheme.colorScheme.background, MaterialTheme.colorScheme.surfaceVariant, 0.3f)
                val highlight = lerp(MaterialTheme.colorScheme.secondary, MaterialTheme.colorScheme.onSurfaceVariant, 0.15f)
                val transition = rememberInfiniteTransition(label = "liveGuideRefreshBar")
                // The highlight sweeps from a quarter width before the start to a quarter width past the end
                val sweep = 0.25f * widthPx
                val offset = transition.animateFloat(
                    initialValue = -sweep,
                    targetValue = widthPx + sweep,
                    animationSpec = infiniteRepeatable(tween(1200, easing = LinearEasing), RepeatMode.Restart),
                    label = "liveGuideRefreshBarSweep",
                )
                val brush = Brush.linearGradient(
                    colors = listOf(base, base, highlight, base, base),
                    start = Offset(offset.value - sweep, 0f),
                    end = Offset(offset.value + sweep, 0f),
                )
                Box(Modifier.fillMaxWidth().height(3.dp).background(brush))
            }
            14 -> Text("Unlock")
            15 -> {
                // Ids 15 to 17 share PlayerControls.iconSize, so the back, previous and next icons
                // render at one size.
                Icon(
                    imageVector = Icons.AutoMirrored.Filled.ArrowBack,
                    contentDescription = "Back",
                    modifier = Modifier.size(PlayerControls.iconSize),
                )
            }
            16 -> {
                Icon(
                    imageVector = Icons.Filled.SkipPrevious,
                    contentDescription = "Previous episode",
                    modifier = Modifier.size(PlayerControls.iconSize),
                )
            }
            17 -> {
                Icon(
                    imageVector = Icons.Filled.SkipNext,
                    contentDescription = "Next episode",
                    modifier = Modifier.size(PlayerControls.iconSize),
                )
            }
            18 -> PlayerOverlay(null)
            19 -> Text("Back")
            20 -> {
                Row(
                    horizontalArrangement = Arrangement.spacedBy(8.dp),
                    verticalAlignment = Alignment.CenterVertically,
                ) {
                    // The icon is fixed at 20 dp here, unlike the unsized icons in ids 9 and 10.
                    Icon(Icons.Filled.Refresh, null, Modifier.size(20.dp))
                    Text("Retry")
                }
            }
            21 -> Text("Close")
            22 -> {
                // Ids 22 and 23 share padding, 75% white text and bodySmall styling, and differ
                // only in their message.
                Text(
                    "Detecting embedded subtitle tracks...",
                    modifier = Modifier.padding(horizontal = 12.dp, vertical = 4.dp),
                    color = Color.White.copy(alpha = 0.75f),
                    style = MaterialTheme.typography.bodySmall,
                )
            }
            23 -> {
                Text(
                    "No subtitle tracks found for this stream.",
                    modifier = Modifier.padding(horizontal = 12.dp, vertical = 4.dp),
                    color = Color.White.copy(alpha = 0.75f),
                    style = MaterialTheme.typography.bodySmall,
                )
            }
            24 -> {
                // These three children have no Row of their own, so the layout that invokes this
                // branch arranges them. The spacer adds 8 dp between icon and text only if that
                // layout places them side by side.
                Icon(Icons.AutoMirrored.Filled.ArrowBack, "Back")
                Spacer(Modifier.width(8.dp))
                Text("Back")
            }
            25 -> Text("Cancel")
            26 -> cancelButton()
            27 -> backButtonWithScaffold()
            28 -> seasonsAndEpisodesLabel()
            else -> Text("Read More")
        }
    }

    /**
     * Offline banner: a panel from panelBackground with 0.92f and PanelDefaults.Shape, holding a
     * primary-coloured leading stripe and a row with a Wi-Fi-off icon and message.
     */
    @Composable
    private fun offlineBalloon() {
        Row(
            modifier = Modifier.height(IntrinsicSize.Min).panelBackground(0.92f, PanelDefaults.Shape),
            verticalAlignment = Alignment.CenterVertically,
        ) {
            // Accent stripe along the leading edge
            Box(
                Modifier.width(4.dp)
                    .fillMaxHeight()
                    .clip(RoundedCornerShape(topStart = 12.dp, bottomStart = 12.dp))
                    .background(MaterialTheme.colorScheme.primary)
            )
            Row(
                modifier = Modifier.padding(horizontal = 16.dp, vertical = 10.dp),
                horizontalArrangement = Arrangement.spacedBy(8.dp),
                verticalAlignment = Alignment.CenterVertically,
            ) {
                // The primary tint matches the stripe.
                Icon(
                    Icons.Filled.WifiOff,
                    "Offline",
                    Modifier.size(16.dp),
                    tint = MaterialTheme.colorScheme.primary,
                )
                Text(
                    "No internet connection",
                    color = MaterialTheme.colorScheme.onSurfaceVariant,
                    style = MaterialTheme.typography.labelLarge,
                )
            }
        }
    }

    @Composable
    private fun cancelButton() {
        Text("Cancel")
    }

    /**
     * Used by id 27. Unlike id 24, it wraps a decorative, undescribed icon and the label in its
     * own Row with 8 dp spacing.
     */
    @Composable
    private fun backButtonWithScaffold() {
        Row(
            horizontalArrangement = Arrangement.spacedBy(8.dp),
            verticalAlignment = Alignment.CenterVertically,
        ) {
            Icon(Icons.AutoMirrored.Filled.ArrowBack, null)
            Text("Back")
        }
    }

    @Composable
    private fun seasonsAndEpisodesLabel() {
        Text("Seasons & Episodes")
    }
}
