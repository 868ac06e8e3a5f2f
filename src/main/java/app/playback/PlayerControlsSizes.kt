/*
 * Gives the player's control icon size in dp, and a buffering overlay that uses a plain Modifier
 * when it is given null.
 */
package app.playback

import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp

/** Sizes of the player's control icons. */
object PlayerControls {
    /**
     * Read once, when PlayerControls is first used.
     */
    val iconSize: Dp = app.playback.iconSize.dp
}

/** The player's buffering overlay: the spinner over the video, filling [modifier] (the whole player when null). */
@Composable
fun PlayerOverlay(modifier: Modifier?) = BufferingSpinner(modifier ?: Modifier)
