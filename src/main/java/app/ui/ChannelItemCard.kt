/*
 * Renders a fixed-size clickable TV card for one content item. It first decides whether the item
 * looks like a live channel, then uses that one decision for both the image URL and the subtitle.
 * The placeholder flag is held in state keyed on the chosen URL, and all derived values are
 * handed, with pixel sizes, to DetailCardContent.
 */
package app.ui

import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.runtime.Composable
import androidx.compose.runtime.currentComposer
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.platform.LocalView
import androidx.compose.ui.unit.dp
import androidx.tv.material3.Border
import androidx.tv.material3.ClickableSurfaceDefaults
import androidx.tv.material3.Surface
import app.model.ContentItem
import app.model.ContentType
import app.theme.CardBackground
import app.theme.CardFocusedBackground
import app.theme.FocusBorderColor
import app.theme.FocusBorderWidth
import app.theme.SurfaceShape

val cardWidth = 240.dp
val imageHeight = 160.dp
/**
 * Total height is 160 + 150 = 310 dp: the image area plus room for the text below it.
 */
val totalHeight = imageHeight + 150.dp

/**
 * Only the two left corners are rounded, while the surface itself is clipped with SurfaceShape.
 */
val cardShape = RoundedCornerShape(topStart = 12.dp, topEnd = 0.dp, bottomEnd = 0.dp, bottomStart = 12.dp)

@Composable
fun ChannelItemCard(
    item: ContentItem,
    onClick: () -> Unit,
    modifier: Modifier,
) {
    val posterUrl = item.posterUrl

    val ctx = LocalContext.current
    val density = LocalDensity.current
    val resolver = LocalView.current
    // This is kept as a Float and is separate from the 160 dp image height; at density 2.0 it is
    // 400f.
    val imagePx = with(density) { 200.dp.toPx() }
    // roundToPx rounds to whole pixels, so 160 dp at density 1.5 gives 240.
    val imageHeightPx = with(density) { imageHeight.roundToPx() }
    val cardWidthPx = with(density) { cardWidth.roundToPx() }

    // Detect live channel by: duration == "Live", or id starts with "live_" or "ch"
    val isChannelStyle = item.duration.equals("Live", ignoreCase = true) ||
        item.id.startsWith("live_") || item.id.startsWith("ch")

    // Choose the image URL: live channels prefer backdropUrl when it is set,
    // other items fall back to backdropUrl if poster is empty
    val imageUrl = if (if (isChannelStyle) item.backdropUrl.isNotEmpty() else posterUrl.isEmpty()) item.backdropUrl else posterUrl

    // Starts as true when there is no image URL to load
    val showPlaceholder = remember(imageUrl) { mutableStateOf(imageUrl.isBlank()) }

    // Subtitle:
    // For live channels: "Live" → empty, "Live • NewsX" → "NewsX"
    // For other items: year and duration joined, duration left out for TV shows
    val subtitle = remember(item) {
        // Inside run, year, duration and type resolve to the item's own properties.
        item.run {
            if (isChannelStyle) {
                // The pattern removes a leading "live" in any letter case, then spaces, one
                // optional •, | or - separator, and more spaces. For example, "LIVE - Sports"
                // becomes "Sports".
                val pattern = java.util.regex.Pattern.compile("(?i)^live\\s*[•|\\-]?\\s*")
                pattern.matcher(item.duration).replaceAll("").trim().toString()
            } else {
                // listOfNotNull drops the missing parts. Year 2020 with duration "2h" gives "2020
                // · 2h", and year 0 on a TV show gives an empty string.
                listOfNotNull(
                    year.takeIf { it > 0 }?.toString(),
                    duration.takeUnless { it.isBlank() || type == ContentType.TV_SHOW },
                ).joinToString(" · ")
            }
        }
    }

    // With focusedScale at 1.0f the card does not grow on focus, so focus is shown only by the
    // border and the more opaque container colour.
    Surface(
        onClick = onClick,
        modifier = modifier
            .height(totalHeight)
            .width(cardWidth),
        shape = ClickableSurfaceDefaults.shape(shape = SurfaceShape),
        border = ClickableSurfaceDefaults.border(
            focusedBorder = Border(border = BorderStroke(FocusBorderWidth, FocusBorderColor), shape = SurfaceShape),
        ),
        scale = ClickableSurfaceDefaults.scale(focusedScale = 1.0f),
        colors = ClickableSurfaceDefaults.colors(
            containerColor = CardBackground.copy(alpha = 0.9f),
            focusedContainerColor = CardFocusedBackground.copy(alpha = 0.98f),
        ),
    ) {
        // DetailCardContent returns a composable lambda. It is called here with the Surface's
        // content scope, the current composer and 0 as its last argument.
        DetailCardContent(
            showPlaceholder,
            imageUrl,
            imagePx,
            resolver,
            item,
            isChannelStyle,
            ctx,
            imageHeightPx,
            cardWidthPx,
            subtitle,
        ).invoke(this, currentComposer, 0)
    }
}
