/*
 * Draws a section header over a horizontal lazy row of clickable tiles, one per MediaItem. Each
 * tile's FocusRequester is created on first use and stored in itemFocusRequesters, so a caller
 * that keeps the map can move focus to a tile later and reuses the same requesters across
 * recompositions. Focus gains and clicks are reported through onItemFocused and onItemSelected
 * with the tile's item.
 */
package app.ui

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.aspectRatio
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyRow
import androidx.compose.foundation.lazy.items
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.focus.focusRequester
import androidx.compose.ui.focus.onFocusChanged
import androidx.compose.ui.graphics.vector.ImageVector
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.tv.material3.MaterialTheme
import androidx.tv.material3.Surface
import androidx.tv.material3.Text
import app.model.MediaItem
import app.theme.AppColors
import app.theme.Dimens
import coil.compose.AsyncImage

/**
 * A titled row of tiles: wide (16:9, the backdrop) or poster (2:3) images, the title, subtitle and
 * badge below, and the progress bar when the item has progress. Each tile's focus requester is
 * kept in [itemFocusRequesters] under "row title::item id".
 */
@Composable
fun MediaRow(
    title: String,
    items: List<MediaItem>,
    icon: ImageVector?,
    imageLayout: ImageLayout,
    modifier: Modifier = Modifier,
    itemFocusRequesters: MutableMap<String, FocusRequester> = LinkedHashMap(),
    onItemFocused: (MediaItem) -> Unit = {},
    onItemSelected: (MediaItem) -> Unit,
) {
    // Only ImageLayout.WIDE gives landscape tiles; every other layout gives portrait tiles.
    val wide = imageLayout == ImageLayout.WIDE
    Column(modifier.fillMaxWidth()) {
        SectionHeader(title, Modifier.padding(horizontal = 12.dp, vertical = 6.dp), icon)
        LazyRow(
            modifier = Modifier.fillMaxWidth(),
            contentPadding = PaddingValues(horizontal = 12.dp, vertical = 4.dp),
            horizontalArrangement = Arrangement.spacedBy(Dimens.rowItemSpacing),
        ) {
            // Requester keys join the row title and item id, for example "Movies::42". The same id
            // in two rows with different titles therefore gets two separate requesters.
            items(items) { item ->
                val requester = itemFocusRequesters.getOrPut("$title::${item.id}") { FocusRequester() }
                Surface(
                    onClick = { onItemSelected(item) },
                    modifier = Modifier
                        .width(if (wide) Dimens.wideTileWidth else Dimens.portraitTileWidth)
                        .focusRequester(requester)
                        .onFocusChanged { if (it.isFocused) onItemFocused(item) },
                ) {
                    Column {
                        // Wide tiles fall back to the poster when the backdrop is blank; portrait
                        // tiles always use the poster.
                        val image = if (wide) item.backdropUrl.ifBlank { item.posterUrl } else item.posterUrl
                        Box(
                            Modifier.fillMaxWidth().aspectRatio(if (wide) 1.7777778f else 0.6666667f)
                                .background(AppColors.chipBackground),
                            contentAlignment = Alignment.Center,
                        ) {
                            // With a blank URL no image is requested, and the box shows only its
                            // background colour.
                            if (image.isNotBlank()) {
                                AsyncImage(image, item.title, Modifier.fillMaxWidth(), contentScale = ContentScale.Crop)
                            }
                        }
                        Column(Modifier.padding(8.dp)) {
                            Text(item.title, maxLines = 1, overflow = TextOverflow.Ellipsis, style = MaterialTheme.typography.titleSmall)
                            // Blank parts are dropped before joining with two spaces. Badge "HD"
                            // and subtitle "Drama" give "HD  Drama"; a single non-blank part
                            // appears alone.
                            val caption = listOf(item.badge, item.subtitle).filter { it.isNotBlank() }.joinToString("  ")
                            if (caption.isNotBlank()) {
                                Text(caption, maxLines = 1, overflow = TextOverflow.Ellipsis, style = MaterialTheme.typography.bodySmall)
                            }
                            // Progress of zero or less draws no bar.
                            if (item.progress > 0f) {
                                showProgressBar(item.progress, Modifier.fillMaxWidth().padding(top = 4.dp))
                            }
                        }
                    }
                }
            }
        }
    }
}
