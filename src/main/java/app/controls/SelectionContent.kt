/*
 * Row content for a two-state player button. Each time it is invoked, the icon and its content
 * description are chosen from [kind] and [selected], then drawn through app.ui.render.
 */
package app.controls

import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.size
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Favorite
import androidx.compose.material.icons.filled.FavoriteBorder
import androidx.compose.material.icons.filled.Pause
import androidx.compose.material.icons.filled.PlayArrow
import androidx.compose.runtime.Composer
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import androidx.tv.material3.Icon
import app.ui.render
import app.playback.controlSize

/**
 * Content of a player control button that shows one of two icons by [selected]: kind 1 the
 * play/pause icon (Pause while playing), kind 2 the favourite heart (filled for a favourite).
 */
class SelectionContent(private val kind: Int, private val selected: Boolean) : (RowScope, Composer, Int) -> Unit {
    override fun invoke(scope: RowScope, composer: Composer, changed: Int) = render(composer) {
        // Only kind 1 gives the play/pause icon, sized to controlSize dp. Every other kind falls
        // through to the heart, which keeps the Icon's default size.
        if (kind == 1) {
            Icon(if (selected) Icons.Filled.Pause else Icons.Filled.PlayArrow, if (selected) "Pause" else "Play", Modifier.size(controlSize.dp))
        } else {
            Icon(
                if (selected) Icons.Filled.Favorite else Icons.Filled.FavoriteBorder,
                if (selected) "Remove favorite" else "Add favorite"
            )
        }
    }
}
