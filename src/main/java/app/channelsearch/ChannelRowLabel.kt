package app.channelsearch

import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Favorite
import androidx.compose.material.icons.filled.FavoriteBorder
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import androidx.tv.material3.Icon
import androidx.tv.material3.MaterialTheme
import app.model.Channel

/**
 * The label of a channel row: its logo, number and name, and the programme on now with its time
 * left at [guideTickMillis] (NowPlayingContent). [isFavorite] is the flag the list hands every row
 * (the screen passes whether the guide is still loading): then "Loading guide..." stands in for a
 * programme not known yet.
 */
@Composable
fun ChannelRowLabel(channel: Channel, name: String, guideTickMillis: Long, isFavorite: Boolean) {
    Box(Modifier.fillMaxSize()) {
        with(NowPlayingContent(channel, "${channel.number}  $name", guideTickMillis, isFavorite)) { Content() }
    }
}

/** The favorite button's heart: filled for a favorite channel. */
@Composable
fun FavoriteIndicator(channel: Channel) {
    Box(Modifier.fillMaxSize().padding(4.dp), contentAlignment = Alignment.Center) {
        Icon(
            if (channel.isFavorite) Icons.Filled.Favorite else Icons.Filled.FavoriteBorder,
            if (channel.isFavorite) "Remove from favorites" else "Add to favorites",
            Modifier.size(18.dp),
            tint = if (channel.isFavorite) MaterialTheme.colorScheme.onPrimary else MaterialTheme.colorScheme.onSurface,
        )
    }
}

/** The line under a channel's name when the guide has no programme on now for it. */
internal val Channel.subtitle: String get() = "No guide information"
