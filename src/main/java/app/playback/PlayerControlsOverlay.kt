/*
 * Lays out the player controls. PlayerControlsOverlay adapts its nullable episode callbacks and
 * label into showPlayerControls' arguments. PlayerTopBar, PlayPauseButton, PlayerBottomBar and
 * SeekBarTrack draw the parts, and most buttons carry a FocusRequester owned by the caller, so
 * focus can be moved between them from outside. The bottom bar switches between programme info and
 * the seek bar on isLive, and every button uses controlButtonColors.
 */
package app.playback

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.filled.ArrowBack
import androidx.compose.material.icons.filled.Favorite
import androidx.compose.material.icons.filled.FavoriteBorder
import androidx.compose.material.icons.filled.Pause
import androidx.compose.material.icons.filled.PlayArrow
import androidx.compose.material.icons.filled.SkipNext
import androidx.compose.material.icons.filled.SkipPrevious
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.focus.focusRequester
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.tv.material3.Button
import androidx.tv.material3.Icon
import androidx.tv.material3.MaterialTheme
import androidx.tv.material3.Text
import app.model.Channel
import app.theme.AppDimens
import app.ui.showProgressBar

/**
 * The player's controls (PlayerContent draws them over the video): the top bar with back, the
 * episode buttons when a series has them, subtitles and favorite; play/pause in the middle; the
 * programme for live or the seek bar for video at the bottom. They show while [visible].
 */
@Composable
fun PlayerControlsOverlay(
    visible: Boolean,
    channel: Channel,
    episodeLabel: String?,
    isFavorite: Boolean,
    isLive: Boolean,
    isPlaying: Boolean,
    subtitleLabel: String,
    positionMs: () -> Long,
    durationMs: () -> Long,
    onBack: () -> Unit,
    onToggleFavorite: () -> Unit,
    onPreviousEpisode: (() -> Unit)?,
    onNextEpisode: (() -> Unit)?,
    onOpenSubtitles: () -> Unit,
    onTogglePlayPause: () -> Unit,
    onSeekTo: (Long) -> Unit,
    playPauseFocusRequester: FocusRequester,
    progressFocusRequester: FocusRequester,
    backButtonFocusRequester: FocusRequester,
    subtitleButtonFocusRequester: FocusRequester,
    episodeFocusRequester: FocusRequester,
) {
    // Arguments go by position, so the order must follow showPlayerControls. The channel is copied
    // with the caller's isFavorite, so the heart follows that flag rather than the channel's
    // stored one. A null label becomes empty. Episode buttons are wanted when either callback
    // exists, and a missing one becomes a no-op: with only onNextEpisode, previous still shows but
    // does nothing.
    showPlayerControls(
        visible,
        channel.copy(isFavorite = isFavorite),
        episodeLabel.orEmpty(),
        onPreviousEpisode != null || onNextEpisode != null,
        isLive,
        isPlaying,
        subtitleLabel,
        positionMs,
        durationMs,
        onBack,
        onToggleFavorite,
        onPreviousEpisode ?: {},
        onNextEpisode ?: {},
        onOpenSubtitles,
        onTogglePlayPause,
        onSeekTo,
        backButtonFocusRequester,
        subtitleButtonFocusRequester,
        // The favorite button shares the episode requester: both sit in the top bar's right group.
        episodeFocusRequester,
        playPauseFocusRequester,
        progressFocusRequester
    )
}

/** Back, the title column, previous/next, the subtitle button (labelled with the track) and favorite. */
@Composable
fun PlayerTopBar(
    gradient: Brush,
    backButtonFocusRequester: FocusRequester,
    onBack: () -> Unit,
    channel: Channel,
    hasChannelNavigation: Boolean,
    onPreviousChannel: () -> Unit,
    onNextChannel: () -> Unit,
    subtitleButtonFocusRequester: FocusRequester,
    onOpenSubtitles: () -> Unit,
    favoriteButtonFocusRequester: FocusRequester,
    onToggleFavorite: () -> Unit,
    isLive: Boolean,
    channelText: String,
    title: String,
    infoText: String
) {
    // A gradient sits behind a full-width row whose children are 8 dp apart and vertically
    // centred. The title column's weight(1f) takes the remaining width and pushes the buttons to
    // the right.
    Row(
        modifier = Modifier.fillMaxWidth().background(gradient).padding(horizontal = 24.dp, vertical = 16.dp),
        horizontalArrangement = Arrangement.spacedBy(8.dp),
        verticalAlignment = Alignment.CenterVertically
    ) {
        // Carries backButtonFocusRequester, so the caller can move focus straight to Back.
        Button(onBack, Modifier.focusRequester(backButtonFocusRequester), colors = controlButtonColors()) {
            Icon(Icons.AutoMirrored.Filled.ArrowBack, "Back")
        }
        Column(Modifier.weight(1f)) {
            // Each line is held to one line with an ellipsis, so a long name cannot grow the
            // column's height.
            Text(channelText, color = Color.White, maxLines = 1, overflow = TextOverflow.Ellipsis, style = MaterialTheme.typography.titleMedium)
            // A blank title hides the second line instead of leaving an empty gap.
            if (title.isNotBlank()) {
                Text(title, color = Color.White.copy(alpha = 0.8f), maxLines = 1, overflow = TextOverflow.Ellipsis, style = MaterialTheme.typography.bodySmall)
            }
        }
        // A plain label, not focusable.
        if (isLive) {
            Text("LIVE", color = Color.White, style = MaterialTheme.typography.labelMedium)
        }
        // These two buttons have no focus requester, so focus reaches them only by moving through
        // the row.
        if (hasChannelNavigation) {
            Button(onPreviousChannel, colors = controlButtonColors()) { Icon(Icons.Filled.SkipPrevious, "Previous episode") }
            Button(onNextChannel, colors = controlButtonColors()) { Icon(Icons.Filled.SkipNext, "Next episode") }
        }
        // Shows infoText after the prefix; for example, infoText "English" reads "Subtitles:
        // English".
        Button(onOpenSubtitles, Modifier.focusRequester(subtitleButtonFocusRequester), colors = controlButtonColors()) {
            Text("Subtitles: $infoText")
        }
        // Icon and description both follow channel.isFavorite: a filled heart with "Remove
        // favorite", or an outlined heart with "Add favorite".
        Button(onToggleFavorite, Modifier.focusRequester(favoriteButtonFocusRequester), colors = controlButtonColors()) {
            Icon(
                if (channel.isFavorite) Icons.Filled.Favorite else Icons.Filled.FavoriteBorder,
                if (channel.isFavorite) "Remove favorite" else "Add favorite"
            )
        }
    }
}

/**
 * The icon is sized controlSize dp. It shows Pause while playing and PlayArrow otherwise, so the
 * icon names what a click will do.
 */
@Composable
fun PlayPauseButton(focusRequester: FocusRequester, onTogglePlayPause: () -> Unit, isPlaying: Boolean) {
    Button(onTogglePlayPause, Modifier.focusRequester(focusRequester), colors = controlButtonColors()) {
        Icon(if (isPlaying) Icons.Filled.Pause else Icons.Filled.PlayArrow, if (isPlaying) "Pause" else "Play", Modifier.size(controlSize.dp))
    }
}

/** The programme now on for live; the seek bar for video. */
@Composable
fun PlayerBottomBar(
    gradient: Brush,
    isLive: Boolean,
    channel: Channel,
    currentPositionMs: () -> Long,
    durationMs: () -> Long,
    onSeekTo: (Long) -> Unit,
    seekBarFocusRequester: FocusRequester
) {
    // 32 dp side padding, compared with 24 dp in the top bar.
    Column(Modifier.fillMaxWidth().background(gradient).padding(horizontal = 32.dp, vertical = 20.dp)) {
        // While live, seekBarFocusRequester is attached to nothing, because the seek bar is not
        // composed.
        if (isLive) {
            showProgramInfo(channel)
        } else {
            showSeekBar(currentPositionMs, durationMs, onSeekTo, seekBarFocusRequester)
        }
    }
}

/** Position, bar and duration in a row; the bar grows and the labels brighten while focused. */
@Composable
fun SeekBarTrack(currentPositionMs: () -> Long, durationMs: () -> Long, focused: Boolean) {
    // Both suppliers are called during composition, so the labels and the bar show the values from
    // the last recomposition.
    val position = currentPositionMs()
    val duration = durationMs()
    // Labels are full white while focused and 70 % opacity otherwise.
    val labelColor = Color.White.copy(alpha = if (focused) 1f else 0.7f)
    Row(
        modifier = Modifier.fillMaxWidth().padding(horizontal = 8.dp, vertical = 6.dp),
        horizontalArrangement = Arrangement.spacedBy(8.dp),
        verticalAlignment = Alignment.CenterVertically
    ) {
        // Played time on the left, total duration on the right, both through formatTime.
        Text(formatTime(position), color = labelColor, style = MaterialTheme.typography.bodySmall)
        // The played fraction is clamped to 0..1, and a duration of zero or less gives 0 instead
        // of a division result. For example, 90 000 of 360 000 ms gives 0.25, and a position past
        // the end gives 1. When focused, the bar is 6 dp high instead of
        // AppDimens.compactBarHeight.
        showProgressBar(
            if (duration > 0L) (position.toFloat() / duration).coerceIn(0f, 1f) else 0f,
            Modifier.weight(1f),
            if (focused) 6.dp else AppDimens.compactBarHeight,
            true,
            if (focused) 14.dp else 12.dp
        )
        Text(formatTime(duration), color = labelColor, style = MaterialTheme.typography.bodySmall)
    }
}
