/*
 * Exposes the player overlay's pieces to callers that pass a Composer explicitly. Three fixed
 * button contents are stored as plain lambdas. Wrappers run controlButtonColors, showProgramInfo
 * and showSeekBar through render or produce with the caller's composer. The two padded overloads
 * convert float values to dp and differ only in whether vertical is already a Dp.
 */
package app.playback

import androidx.compose.foundation.layout.RowScope
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.filled.ArrowBack
import androidx.compose.material.icons.filled.SkipNext
import androidx.compose.material.icons.filled.SkipPrevious
import androidx.compose.foundation.layout.padding
import androidx.compose.runtime.Composer
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import androidx.compose.ui.focus.FocusRequester
import androidx.tv.material3.ButtonColors
import androidx.tv.material3.Icon
import app.model.Channel
import app.ui.render
import app.nav.produce

/*
 * The player overlay's pieces as its compiled-form code (MediaItemContent, ContentSwitcher) calls
 * them: with the caller's composer.
 */

/** The fixed contents of the top bar's buttons: back, previous and next episode. */
object PlaybackComposables {
    /**
     * Ignores the row scope and the changed flags. The back arrow is rendered through the given
     * composer, and "Back" is its content description for accessibility.
     */
    @JvmField
    val mainActionContent: (RowScope, Composer, Int) -> Unit = { _, composer, _ ->
        render(composer) { Icon(Icons.AutoMirrored.Filled.ArrowBack, "Back") }
    }

    /**
     * The same glyph and description PlayerTopBar uses for its previous button.
     */
    @JvmField
    val iconActionContent: (RowScope, Composer, Int) -> Unit = { _, composer, _ ->
        render(composer) { Icon(Icons.Filled.SkipPrevious, "Previous episode") }
    }

    /**
     * These three lambdas capture nothing, so each is created once and shared by every caller.
     */
    @JvmField
    val primaryActionContent: (RowScope, Composer, Int) -> Unit = { _, composer, _ ->
        render(composer) { Icon(Icons.Filled.SkipNext, "Next episode") }
    }
}

/** The player controls' button colours ([controlButtonColors]). */
fun playerButtonColors(composer: Composer): ButtonColors = produce(composer) { controlButtonColors() }

/** The programme now on ([showProgramInfo]), for live channels. */
fun programInfo(channel: Channel, composer: Composer, changed: Int) = render(composer) { showProgramInfo(channel) }

/** The focusable seek bar ([showSeekBar]), for video. */
fun seekBarPanel(
    currentPositionMs: () -> Long,
    durationMs: () -> Long,
    onSeekTo: (Long) -> Unit,
    focusRequester: FocusRequester,
    composer: Composer,
    changed: Int,
) = render(composer) { showSeekBar(currentPositionMs, durationMs, onSeekTo, focusRequester) }

/** [modifier] with [horizontal] (dp) padding left and right and [vertical] top and bottom. */
internal fun padded(modifier: Modifier, horizontal: Float, vertical: Dp) = modifier.padding(horizontal.dp, vertical)

/** [modifier] with [horizontal] dp padding left and right and [vertical] dp top and bottom. */
internal fun padded(modifier: Modifier, horizontal: Float, vertical: Float) = modifier.padding(horizontal.dp, vertical.dp)
