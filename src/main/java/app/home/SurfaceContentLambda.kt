/*
 * Draws one of three surface bodies, picked by kind, from a single untyped data value whose type
 * must match that kind. Kind 0 shows a message from a UiState and falls back to fixed text when
 * errorMessage is null. Kind 1 shows a favorite heart for a Channel at the end of a full-size row.
 * Every other kind draws a search-scope card: a circular icon badge above a title and subtitle. A
 * data value of the wrong type throws ClassCastException at its cast.
 */
package app.home

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Favorite
import androidx.compose.material.icons.outlined.FavoriteBorder
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import androidx.tv.material3.Icon
import androidx.tv.material3.MaterialTheme
import androidx.tv.material3.Text
import app.catalog.UiState
import app.search.SearchScope
import app.model.Channel

class SurfaceContentLambda(
    val kind: Int,
    val data: Any
) {
    @Composable
    operator fun invoke(scope: Any) {
        when (kind) {
            0 -> {
                val state = data as UiState
                // The empty callback is wrapped in remember, so every recomposition passes the
                // same lambda instance instead of allocating a new one.
                ImmutableList(
                    state.errorMessage ?: "No content available from provider.",
                    remember { {} },
                    null
                )
            }
            1 -> {
                // The favorite flag drives the icon, description and tint together. When set, it
                // shows a filled heart in primary labelled "Remove favorite"; otherwise it shows
                // an outlined heart in onSurfaceVariant labelled "Add favorite".
                val isFavorite = (data as Channel).isFavorite
                // Fills the surface and pushes the icon to the trailing edge, centered vertically.
                Row(
                    modifier = Modifier.fillMaxSize(),
                    horizontalArrangement = Arrangement.End,
                    verticalAlignment = Alignment.CenterVertically
                ) {
                    val icon = if (isFavorite) Icons.Filled.Favorite else Icons.Outlined.FavoriteBorder
                    val desc = if (isFavorite) "Remove favorite" else "Add favorite"
                    val tint = if (isFavorite) {
                        MaterialTheme.colorScheme.primary
                    } else {
                        MaterialTheme.colorScheme.onSurfaceVariant
                    }
                    Icon(
                        imageVector = icon,
                        contentDescription = desc,
                        tint = tint
                    )
                }
            }
            else -> {
                val config = data as SearchScope
                Column(
                    modifier = Modifier
                        .fillMaxSize()
                        .padding(horizontal = 24.dp, vertical = 22.dp)
                ) {
                    // A 58 dp circle in nearly opaque surfaceVariant holds the destination icon,
                    // drawn centered at 28 dp.
                    Box(
                        modifier = Modifier
                            .size(58.dp)
                            .background(
                                MaterialTheme.colorScheme.surfaceVariant.copy(alpha = 0.95f),
                                CircleShape
                            ),
                        contentAlignment = Alignment.Center
                    ) {
                        // The scope title doubles as the icon's content description for
                        // accessibility.
                        Icon(
                            imageVector = config.destination.icon(),
                            contentDescription = config.title,
                            modifier = Modifier.size(28.dp),
                            tint = MaterialTheme.colorScheme.primary
                        )
                    }
                    // The title and subtitle sit 8 dp apart. The outer Column has no arrangement,
                    // so this text block sits directly under the badge.
                    Column(verticalArrangement = Arrangement.spacedBy(8.dp)) {
                        Text(
                            text = config.title,
                            color = MaterialTheme.colorScheme.onSurface,
                            style = MaterialTheme.typography.titleMedium
                        )
                        Text(
                            text = config.subtitle,
                            color = MaterialTheme.colorScheme.onSurfaceVariant,
                            style = MaterialTheme.typography.bodyMedium
                        )
                    }
                }
            }
        }
    }
}
