/*
 * Builds the on-screen player overlay for TV. showPlayerControls stacks three AnimatedVisibility
 * groups (top bar, central play/pause button and bottom bar) inside one full-size Box, all driven
 * by the same isVisible flag. showSeekBar wraps a focusable Surface whose key events go to a
 * KeySeekHandler that shares remembered repeat-tracking state. showProgramInfo renders the current
 * program with a time-based progress bar. formatTime turns milliseconds into clock text, and
 * controlButtonColors supplies a palette that inverts on focus.
 */
package app.playback

import androidx.compose.animation.AnimatedVisibility
import androidx.compose.animation.core.FastOutLinearInEasing
import androidx.compose.animation.core.FastOutSlowInEasing
import androidx.compose.animation.core.LinearOutSlowInEasing
import androidx.compose.animation.core.tween
import androidx.compose.animation.fadeIn
import androidx.compose.animation.fadeOut
import androidx.compose.animation.scaleIn
import androidx.compose.animation.scaleOut
import androidx.compose.animation.slideInVertically
import androidx.compose.animation.slideOutVertically
import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.runtime.Composable
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.focus.focusRequester
import androidx.compose.ui.focus.onFocusChanged
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.input.key.onKeyEvent
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.tv.material3.Border
import androidx.tv.material3.ButtonColors
import androidx.tv.material3.ButtonDefaults
import androidx.tv.material3.ClickableSurfaceDefaults
import androidx.tv.material3.MaterialTheme
import androidx.tv.material3.Surface
import androidx.tv.material3.Text
import app.catalog4.ContentNameUtils.replaceCountryPrefix as channelLabel
import app.model.Channel
import app.ui.showProgressBar as LinearProgressBar
import app.theme.ControlShape
import app.theme.FocusBorderWidth
import app.theme.ProgressBarHeight
import app.theme.SurfaceDark
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

/**
 * Shows the channel's current program: title, description and time progress
 */
@Composable
fun showProgramInfo(channel: Channel) {
    // Remembered so the formatter is built once instead of on every recomposition; the pattern
    // gives a 12-hour clock with an AM/PM marker in the device locale.
    val timeFormat = remember { SimpleDateFormat("h:mm a", Locale.getDefault()) }

    Column {
        val program = channel.currentProgram
        // Without a current program the Column composes empty.
        if (program != null) {
            val startTime = program.startTime
            val endTime = program.endTime
            Text(
                text = program.title,
                color = Color.White,
                style = MaterialTheme.typography.titleLarge
            )
            // A blank description skips both the text and its spacer, so the time row sits closer
            // to the title.
            if (program.description.isNotBlank()) {
                Spacer(Modifier.height(2.dp))
                Text(
                    text = program.description,
                    color = Color.White.copy(alpha = 0.6f),
                    overflow = TextOverflow.Ellipsis,
                    maxLines = 2,
                    style = MaterialTheme.typography.bodySmall
                )
            }
            Spacer(Modifier.height(4.dp))
            Row(
                horizontalArrangement = Arrangement.spacedBy(8.dp),
                verticalAlignment = Alignment.CenterVertically
            ) {
                Text(
                    text = timeFormat.format(Date(startTime)),
                    color = Color.White.copy(alpha = 0.7f),
                    style = MaterialTheme.typography.bodySmall
                )
                // The clock is read during composition, so the bar only advances when this row
                // recomposes.
                val now = System.currentTimeMillis()
                // For a program from 1_000 to 61_000 ms viewed at 31_000, duration is 60_000 and
                // progress is 0.5; before the start it clamps to 0, after the end to 1.
                val duration = (endTime - startTime).toFloat()
                // Share of the program already aired, guarded against zero-length programs
                val progress = ((now - startTime) / duration.coerceAtLeast(1f)).coerceIn(0f, 1f)
                // The bar takes the leftover width between the start and end times through weight.
                LinearProgressBar(progress, Modifier.weight(1f), ProgressBarHeight)
                Text(
                    text = timeFormat.format(Date(endTime)),
                    color = Color.White.copy(alpha = 0.7f),
                    style = MaterialTheme.typography.bodySmall
                )
            }
        }
    }
}

/**
 * TV-style player control bar with focusable elements
 */
@Composable
fun showPlayerControls(
    isVisible: Boolean,
    channel: Channel,
    title: String,
    hasChannelNavigation: Boolean,
    isLive: Boolean,
    isPlaying: Boolean,
    infoText: String,
    currentPositionMs: () -> Long,
    durationMs: () -> Long,
    onBack: () -> Unit,
    onToggleFavorite: () -> Unit,
    onPreviousChannel: () -> Unit,
    onNextChannel: () -> Unit,
    onOpenSubtitles: () -> Unit,
    onTogglePlayPause: () -> Unit,
    onSeekTo: (Long) -> Unit,
    backButtonFocusRequester: FocusRequester,
    subtitleButtonFocusRequester: FocusRequester,
    favoriteButtonFocusRequester: FocusRequester,
    playPauseFocusRequester: FocusRequester,
    seekBarFocusRequester: FocusRequester,
    modifier: Modifier = Modifier
) {
    // Both gradients are remembered so the brushes are not recreated on recomposition; the top one
    // fades downward from 80% black to transparent.
    val topGradient = remember {
        Brush.verticalGradient(listOf(Color.Black.copy(alpha = 0.8f), Color.Transparent))
    }
    val bottomGradient = remember {
        // The bottom brush is transparent at its top, 60% black at 40% of its height and 92% black
        // at its bottom edge.
        Brush.verticalGradient(
            0f to Color.Transparent,
            0.4f to Color.Black.copy(alpha = 0.6f),
            1f to Color.Black.copy(alpha = 0.92f)
        )
    }
    val channelText = channelLabel(channel.name)

    // All three groups share isVisible, so they enter and leave together; exits run shorter (80 ms
    // fade, 120 ms slide or scale) than entries (140 ms fade, 200 ms motion).
    Box(modifier = modifier.fillMaxSize()) {
        // The top group slides in from one full height above its final position and fades in from
        // 65% alpha rather than from zero.
        AnimatedVisibility(
            visible = isVisible,
            modifier = Modifier.align(Alignment.TopCenter),
            enter = fadeIn(tween(durationMillis = 140, easing = LinearOutSlowInEasing), initialAlpha = 0.65f) +
                slideInVertically(tween(durationMillis = 200, easing = FastOutSlowInEasing)) { -it },
            exit = fadeOut(tween(durationMillis = 80, easing = FastOutLinearInEasing)) +
                slideOutVertically(tween(durationMillis = 120, easing = FastOutLinearInEasing)) { -it }
        ) {
            // Arguments are positional, so their order must match PlayerTopBar's parameter list.
            PlayerTopBar(
                topGradient,
                backButtonFocusRequester,
                onBack,
                channel,
                hasChannelNavigation,
                onPreviousChannel,
                onNextChannel,
                subtitleButtonFocusRequester,
                onOpenSubtitles,
                favoriteButtonFocusRequester,
                onToggleFavorite,
                isLive,
                channelText,
                title,
                infoText
            )
        }
        // The centre button grows from 80% scale on entry and shrinks only to 90% on exit while
        // fading.
        AnimatedVisibility(
            visible = isVisible,
            modifier = Modifier.align(Alignment.Center),
            enter = fadeIn(tween(durationMillis = 140, easing = LinearOutSlowInEasing)) +
                scaleIn(tween(durationMillis = 200, easing = FastOutSlowInEasing), initialScale = 0.8f),
            exit = fadeOut(tween(durationMillis = 80, easing = FastOutLinearInEasing)) +
                scaleOut(tween(durationMillis = 120, easing = FastOutLinearInEasing), targetScale = 0.9f)
        ) {
            PlayPauseButton(playPauseFocusRequester, onTogglePlayPause, isPlaying)
        }
        // The bottom group mirrors the top one from below and adds a slight scale-in from 97% to
        // 100%.
        AnimatedVisibility(
            visible = isVisible,
            modifier = Modifier.align(Alignment.BottomCenter),
            enter = fadeIn(tween(durationMillis = 140, easing = LinearOutSlowInEasing), initialAlpha = 0.6f) +
                slideInVertically(tween(durationMillis = 200, easing = FastOutSlowInEasing)) { it } +
                scaleIn(tween(durationMillis = 200, easing = FastOutSlowInEasing), initialScale = 0.97f),
            exit = fadeOut(tween(durationMillis = 80, easing = FastOutLinearInEasing)) +
                slideOutVertically(tween(durationMillis = 120, easing = FastOutLinearInEasing)) { it } +
                scaleOut(tween(durationMillis = 120, easing = FastOutLinearInEasing), targetScale = 0.99f)
        ) {
            PlayerBottomBar(
                bottomGradient,
                isLive,
                channel,
                currentPositionMs,
                durationMs,
                onSeekTo,
                seekBarFocusRequester
            )
        }
    }
}

/**
 * Focusable seek bar; D-pad seeking is handled by [SeekKeyHandler]
 */
@Composable
fun showSeekBar(
    currentPositionMs: () -> Long,
    durationMs: () -> Long,
    onSeekTo: (Long) -> Unit,
    focusRequester: FocusRequester
) {
    // These states are remembered per seek bar and handed to the key handler, so repeat tracking
    // survives when the handler is rebuilt for new callbacks.
    val isFocused = remember { mutableStateOf(false) }
    val lastSeekKeyCode = remember { mutableStateOf(0) }
    val lastSeekKeyTime = remember { mutableStateOf(0L) }
    val seekRepeatCount = remember { mutableStateOf(0) }

    // An empty onClick still selects the clickable Surface variant, which makes the bar focusable
    // for D-pad input.
    Surface(
        onClick = {},
        modifier = Modifier
            .fillMaxWidth()
            .focusRequester(focusRequester)
            .onFocusChanged { isFocused.value = it.isFocused }
            .onKeyEvent(
                remember(currentPositionMs, durationMs, onSeekTo) {
                    KeySeekHandler(
                        currentPositionMs,
                        durationMs,
                        onSeekTo,
                        lastSeekKeyCode,
                        lastSeekKeyTime,
                        seekRepeatCount
                    )
                }
            ),
        shape = ClickableSurfaceDefaults.shape(shape = ControlShape),
        colors = ClickableSurfaceDefaults.colors(
            containerColor = Color.Transparent,
            focusedContainerColor = Color.White.copy(alpha = 0.08f)
        ),
        scale = ClickableSurfaceDefaults.scale(focusedScale = 1f),
        border = ClickableSurfaceDefaults.border(
            focusedBorder = Border(
                border = BorderStroke(FocusBorderWidth, Color.White.copy(alpha = 0.78f)),
                shape = ControlShape
            )
        )
    ) {
        // Focus state is passed down so the track can render differently while the bar is focused.
        SeekBarTrack(currentPositionMs, durationMs, isFocused.value)
    }
}

/**
 * Format milliseconds to readable time string
 */
fun formatTime(ms: Long): String {
    // Zero and negative values render as 0:00.
    if (ms <= 0) return "0:00"
    
    // Sub-second remainders are truncated: 59_999 ms becomes 59 seconds, shown as 0:59.
    val totalSeconds = ms / 1000
    val hours = totalSeconds / 3600
    val minutes = (totalSeconds % 3600) / 60
    val seconds = totalSeconds % 60
    
    // The hour field appears only from one hour up: 3_725_000 ms is 3725 s, giving 1 h, 2 min, 5 s
    // and 1:02:05, while 125_000 ms gives 2:05.
    return if (hours > 0) {
        String.format("%d:%02d:%02d", hours, minutes, seconds)
    } else {
        String.format("%d:%02d", minutes, seconds)
    }
}

/**
 * Button colors for the player controls: transparent until focused or pressed
 */
@Composable
fun controlButtonColors(): ButtonColors {
    // Focus inverts the scheme to a white container with SurfaceDark content; pressing keeps that
    // pairing at 85% white.
    return ButtonDefaults.colors(
        containerColor = Color.Transparent,
        contentColor = Color.White,
        focusedContainerColor = Color.White,
        focusedContentColor = SurfaceDark,
        pressedContainerColor = Color.White.copy(alpha = 0.85f),
        pressedContentColor = SurfaceDark
    )
}

/**
 * Plain Float values, not Dp; any unit is applied where they are used.
 */
val controlSize = 40f
val iconSize = 24f
