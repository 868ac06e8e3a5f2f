package app.ui

import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.size
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.LiveTv
import androidx.compose.material.icons.filled.Movie
import androidx.compose.material.icons.filled.VideoLibrary
import androidx.compose.runtime.Composer
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import androidx.tv.material3.Icon
import androidx.tv.material3.MaterialTheme
import app.model.ContentItem
import app.model.ContentType

/**
 * What a poster card (PosterCardContent) shows where its image is not (yet) drawn: the item's type
 * icon centred in [modifier], as the detail card's placeholder does; smaller on a [circular] card,
 * whose image sits inset.
 */
fun PosterContentBody(item: ContentItem, circular: Boolean, modifier: Modifier, composer: Composer, changed: Int) =
    render(composer) {
        Box(modifier, contentAlignment = Alignment.Center) {
            val icon = when (item.type) {
                ContentType.LIVE_CHANNEL -> Icons.Filled.LiveTv
                ContentType.TV_SHOW -> Icons.Filled.VideoLibrary
                else -> Icons.Filled.Movie
            }
            Icon(icon, null, Modifier.size(if (circular) 28.dp else 40.dp), tint = MaterialTheme.colorScheme.onSurfaceVariant.copy(alpha = 0.5f))
        }
    }
