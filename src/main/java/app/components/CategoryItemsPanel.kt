/*
 * Filters the category to items of the requested content type and shows them either as a centred
 * empty message or as an adaptive grid of posters. One Back handler is built once and attached to
 * whichever of the two is shown, so Back closes the panel in both states. The caller's focus
 * requester goes to the first thing that can take focus: the empty box, or the first poster only.
 * A poster's click and the remote's play key are told apart and go to separate callbacks, and both
 * receive the item itself.
 */
package app.components

import androidx.compose.foundation.background
import androidx.compose.foundation.focusable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.aspectRatio
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.grid.GridCells
import androidx.compose.foundation.lazy.grid.LazyVerticalGrid
import androidx.compose.foundation.lazy.grid.itemsIndexed
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.focus.focusRequester
import androidx.compose.ui.input.key.Key
import androidx.compose.ui.input.key.KeyEventType
import androidx.compose.ui.input.key.key
import androidx.compose.ui.input.key.onKeyEvent
import androidx.compose.ui.input.key.type
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.tv.material3.ClickableSurfaceDefaults
import androidx.tv.material3.MaterialTheme
import androidx.tv.material3.Surface
import androidx.tv.material3.Text
import app.model.Category
import app.model.ContentItem
import app.model.ContentType
import app.theme.AppColors
import app.theme.AppShapes
import coil.compose.AsyncImage

/**
 * The posters of an open movie or series category: artwork, title, year and rating each. Choosing
 * one calls [onContentSelected]; the remote's play key on one calls [onPlayContent]; Back calls
 * [onBack]. The first poster takes [focusRequester]; [emptyMessage] stands for an empty category.
 */
@Composable
fun CategoryItemsPanel(
    category: Category,
    contentType: ContentType,
    emptyMessage: String,
    onContentSelected: (ContentItem) -> Unit,
    onPlayContent: (ContentItem) -> Unit,
    focusRequester: FocusRequester,
    onBack: () -> Unit,
) {
    // Only items whose type equals contentType are shown, so a category that mixes types shows a
    // subset here; the filter runs again on every recomposition.
    val items = category.items.filter { it.type == contentType }
    // Back closes the panel, from a poster or from the empty panel alike.
    val backKey = Modifier.onKeyEvent { event ->
        if (event.type == KeyEventType.KeyUp && event.key == Key.Back) {
            onBack()
            // Returning true consumes the release, so no outer handler also reacts to the same
            // Back.
            true
        } else {
            false
        }
    }
    // With nothing to show, the box itself takes the requester and is made focusable, so a focus
    // request has a node to land on and the Back handler in front of it receives keys.
    if (items.isEmpty()) {
        Box(
            Modifier.fillMaxSize().focusRequester(focusRequester).then(backKey).focusable(),
            contentAlignment = Alignment.Center,
        ) {
            Text(emptyMessage, color = MaterialTheme.colorScheme.onSurface, style = MaterialTheme.typography.titleMedium)
        }
        // Returning here means the grid is never built for an empty category.
        return
    }
    // Adaptive columns are at least 150 dp wide and as many as fit: 640 dp of width gives four,
    // since 4·150 + 3·12 = 636 fits but five would need 798.
    LazyVerticalGrid(
        columns = GridCells.Adaptive(150.dp),
        horizontalArrangement = Arrangement.spacedBy(12.dp),
        verticalArrangement = Arrangement.spacedBy(12.dp),
        modifier = Modifier.fillMaxSize().padding(8.dp).then(backKey),
    ) {
        // Keying by id ties each poster's state and focus to its item when the list changes; ids
        // must be unique within the filtered list, since lazy grids reject duplicate keys.
        itemsIndexed(items, key = { _, item -> item.id }) { index, item ->
            Surface(
                onClick = { onContentSelected(item) },
                modifier = (if (index == 0) Modifier.focusRequester(focusRequester) else Modifier).onKeyEvent { event ->
                    if (event.type == KeyEventType.KeyUp && event.key == Key.MediaPlay) {
                        // The play key opens playback directly and skips the selection callback.
                        onPlayContent(item)
                        true
                    } else {
                        // Any other key, including the centre key, is left unconsumed so the
                        // Surface can turn it into a click.
                        false
                    }
                },
                shape = ClickableSurfaceDefaults.shape(AppShapes.poster),
            ) {
                Column(Modifier.fillMaxWidth()) {
                    // The fixed 2:3 box keeps every card the same height; its background shows
                    // while the image loads or when there is none.
                    Box(Modifier.fillMaxWidth().aspectRatio(2f / 3f).clip(AppShapes.poster).background(AppColors.posterBackground)) {
                        // A blank URL makes no image request and leaves only the background.
                        if (item.posterUrl.isNotBlank()) {
                            AsyncImage(item.posterUrl, item.title, Modifier.fillMaxSize(), contentScale = ContentScale.Crop)
                        }
                    }
                    Text(
                        item.title,
                        Modifier.padding(start = 8.dp, top = 6.dp, end = 8.dp),
                        color = MaterialTheme.colorScheme.onSurface,
                        style = MaterialTheme.typography.titleSmall,
                        maxLines = 1,
                        overflow = TextOverflow.Ellipsis,
                    )
                    // Year and rating are joined with a dot and missing parts are dropped: year
                    // 2019 and rating "7.5" give "2019 · 7.5", year 0 gives "7.5", and neither
                    // gives an empty line.
                    Text(
                        listOf(if (item.year > 0) item.year.toString() else "", item.rating).filter(String::isNotBlank).joinToString(" · "),
                        Modifier.padding(start = 8.dp, end = 8.dp, bottom = 6.dp),
                        color = MaterialTheme.colorScheme.onSurfaceVariant,
                        style = MaterialTheme.typography.bodySmall,
                    )
                }
            }
        }
    }
}
