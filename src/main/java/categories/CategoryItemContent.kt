/*
 * Draws the label of one category row inside a BoxScope. It shows an optional lock icon, the
 * category name filling the remaining width and a dimmed channel count, all coloured by the
 * selection state.
 */
package categories

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.BoxScope
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Lock
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.tv.material3.Icon
import androidx.tv.material3.MaterialTheme
import androidx.tv.material3.Text
import app.channelsearch.ChannelSearchComponents
import app.model.ChannelCategory

/** The label of a channel category row: a lock for a locked category, its name and its channel count. */
class CategoryItemContent(
    private val category: ChannelCategory,
    private val selected: Boolean,
    private val kind: Int,
) {
    @Composable
    fun BoxScope.Content() {
        // The icon and both texts share this one colour, so the whole label changes together when
        // the row becomes selected.
        val color = if (selected) MaterialTheme.colorScheme.onPrimary else MaterialTheme.colorScheme.onSurface
        Row(
            Modifier.align(Alignment.CenterStart).fillMaxWidth().padding(horizontal = 12.dp, vertical = 10.dp),
            horizontalArrangement = Arrangement.spacedBy(8.dp),
            verticalAlignment = Alignment.CenterVertically,
        ) {
            // The lock is shown only for locked categories. With a 16dp icon and 8dp spacing, the
            // name starts 24dp further right than on an unlocked row.
            if (category.isLocked) {
                Icon(Icons.Default.Lock, "Locked", Modifier.size(16.dp), tint = color)
            }
            // `weight(1f)` gives the name all the space the icon and count leave. One line with an
            // ellipsis keeps a long name from pushing the count out of the row.
            Text(category.name, Modifier.weight(1f), color = color, style = MaterialTheme.typography.titleSmall, maxLines = 1, overflow = TextOverflow.Ellipsis)
            // The count is the size of category.channels, so a category with an empty channel list
            // passes 0 to formatCount.
            Text(ChannelSearchComponents.formatCount(category.channels.size), color = color.copy(alpha = 0.7f), style = MaterialTheme.typography.labelMedium)
        }
    }
}
