/*
 * Draws one channel search result as a fixed-height row: a wide clickable surface holding the
 * channel label, with a narrow favorite button beside it. Both surfaces use one FocusRequester,
 * which is attached only to the wide surface, so the button can send focus back to it. Key-down
 * events for Back and Left go to caller callbacks only when markFavorite or showPlus are set;
 * other keys fall through to default handling. Each surface reports gaining focus to onDpadCenter,
 * with 0 for the row and 1 for the button.
 */
package app.channelsearch

import app.catalog4.ContentNameUtils
import app.model.Channel
import app.theme.AppColors
import app.theme.AppDimens
import app.theme.AppShapes
import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.width
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.focus.focusRequester
import androidx.compose.ui.focus.onFocusChanged
import androidx.compose.ui.input.key.Key
import androidx.compose.ui.input.key.KeyEventType
import androidx.compose.ui.input.key.key
import androidx.compose.ui.input.key.onKeyEvent
import androidx.compose.ui.input.key.type
import androidx.compose.ui.unit.dp
import androidx.tv.material3.Border
import androidx.tv.material3.ClickableSurfaceDefaults
import androidx.tv.material3.MaterialTheme
import androidx.tv.material3.Surface

/**
 * Callers that pass requestFocus can move focus to the wide surface from outside; the same
 * requester is also the target of Left on the favorite button.
 */
@Composable
fun Content(
    channel: Channel,
    onClick: () -> Unit,
    onDpadCenter: OnDpadCenter,
    onToggleFavorite: () -> Unit,
    isFavorite: Boolean,
    guideTickMillis: Long,
    markFavorite: Boolean,
    showPlus: Boolean,
    onNavigateLeft: () -> Unit,
    onSearchBack: () -> Boolean,
    requestFocus: FocusRequester?,
    modifier: Modifier
) {
    // When requestFocus is null, a requester is remembered per channel.id, so a row reused for
    // another channel gets a fresh one instead of the old channel's.
    val focusRequester = requestFocus ?: remember(channel.id) { FocusRequester() }
    // Read from the channel itself, not from the isFavorite parameter; it only picks the favorite
    // button's colors below.
    val itemFocused = channel.isFavorite
    val deduplicatedName = ContentNameUtils.normalizeCountryPrefix(channel.name)

    // The wide surface takes weight 1f, so it gets the row width minus the 42dp button and the 2dp
    // gap.
    Row(
        modifier = modifier.fillMaxWidth().height(74.dp),
        horizontalArrangement = Arrangement.spacedBy(2.dp),
        verticalAlignment = Alignment.CenterVertically
    ) {
        val rowShape = AppShapes.card
        val borderWidth = AppDimens.focusBorderWidth
        val borderColor = AppColors.focusBorder
        val surfaceColor = AppColors.surface
        val surfaceFocusedColor = AppColors.surfaceFocused

        Surface(
            onClick = onClick,
            modifier = Modifier
                .weight(1f)
                .fillMaxHeight()
                .focusRequester(focusRequester)
                // Back and left are handed to the callers before default focus handling.
                .onKeyEvent { event ->
                    if (event.type != KeyEventType.KeyDown) {
                        // Only KeyDown is acted on; KeyUp returns false and passes through, so
                        // each press triggers a callback once.
                        false
                    } else if (markFavorite && event.key == Key.Back) {
                        // The callback's Boolean becomes the consume result, so the caller decides
                        // whether Back also reaches default handling.
                        onSearchBack()
                    } else if (showPlus && event.key == Key.DirectionLeft) {
                        // Left is consumed once handed to onNavigateLeft, so default focus search
                        // never moves focus left from this surface.
                        onNavigateLeft()
                        true
                    } else {
                        false
                    }
                }
                .onFocusChanged { if (it.isFocused) onDpadCenter(0) },
            shape = ClickableSurfaceDefaults.shape(shape = rowShape),
            colors = ClickableSurfaceDefaults.colors(
                containerColor = surfaceColor.copy(alpha = 0.9f),
                focusedContainerColor = surfaceFocusedColor.copy(alpha = 0.96f)
            ),
            scale = ClickableSurfaceDefaults.scale(focusedScale = 1f),
            border = ClickableSurfaceDefaults.border(
                focusedBorder = Border(border = BorderStroke(borderWidth, borderColor), shape = rowShape)
            )
        ) {
            // The label gets the normalized name and the isFavorite parameter, while the button's
            // colors follow channel.isFavorite.
            ChannelRowLabel(
                channel = channel,
                name = deduplicatedName,
                guideTickMillis = guideTickMillis,
                isFavorite = isFavorite
            )
        }

        // Example: with channel.isFavorite true the button shows primary at 0.92 alpha and full
        // primary when focused; otherwise it matches the row's 0.9 and 0.96 alphas.
        val favoriteContainerColor = if (itemFocused) {
            MaterialTheme.colorScheme.primary.copy(alpha = 0.92f)
        } else {
            surfaceColor.copy(alpha = 0.9f)
        }
        val favoriteFocusedContainerColor = if (itemFocused) {
            MaterialTheme.colorScheme.primary
        } else {
            surfaceFocusedColor.copy(alpha = 0.96f)
        }

        // This surface has no focus requester of its own, so the shared requester can never place
        // focus here.
        Surface(
            onClick = onToggleFavorite,
            modifier = Modifier
                .width(42.dp)
                .fillMaxHeight()
                .onFocusChanged { if (it.isFocused) onDpadCenter(1) }
                // Left from the favorite button returns focus to the row itself.
                .onKeyEvent { event ->
                    if (event.type != KeyEventType.KeyDown) {
                        false
                    } else if (markFavorite && event.key == Key.Back) {
                        onSearchBack()
                    } else if (showPlus && event.key == Key.DirectionLeft) {
                        // Sends focus to the wide surface through the shared requester, whether it
                        // was passed in or remembered above.
                        focusRequester.requestFocus()
                        true
                    } else {
                        false
                    }
                },
            shape = ClickableSurfaceDefaults.shape(shape = rowShape),
            colors = ClickableSurfaceDefaults.colors(
                containerColor = favoriteContainerColor,
                focusedContainerColor = favoriteFocusedContainerColor
            ),
            scale = ClickableSurfaceDefaults.scale(focusedScale = 1f),
            border = ClickableSurfaceDefaults.border(
                focusedBorder = Border(border = BorderStroke(borderWidth, borderColor), shape = rowShape)
            )
        ) {
            // Receives only the channel, so it does not see the isFavorite parameter.
            FavoriteIndicator(channel = channel)
        }
    }
}
