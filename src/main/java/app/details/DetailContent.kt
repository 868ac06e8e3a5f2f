/*
 * Builds the movie and series detail screens from two sources: the catalog item already in state,
 * found by id, and details fetched when the screen opens. Both screens share DetailLayout and
 * BodyText. Each hands its buttons or seasons to ComposableRoute along with a FocusRequester that
 * a LaunchedEffect focuses once it is placed. The panels read favorites from CatalogRepository
 * state and the saved position from WatchHistory, and clock formats that position.
 */
package app.details

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.aspectRatio
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.LazyRow
import androidx.compose.foundation.lazy.items
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.currentComposer
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.produceState
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.focus.focusRequester
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.unit.dp
import androidx.tv.material3.Button
import androidx.tv.material3.MaterialTheme
import androidx.tv.material3.Surface
import androidx.tv.material3.Text
import app.cache.ReportStateAction
import app.catalog4.CatalogRepository
import app.focus.requestFocusWhenPlaced
import app.history.WatchHistory
import app.model.ContentItem
import app.model.MovieInfo
import app.model.ResolvedItem
import app.model.SeriesInfo
import app.nav.ComposableRoute
import app.theme.AppColors
import app.theme.AppShapes
import coil.compose.AsyncImage

/*
 * The movie and series detail screens DetailScreens joins the detail routes to. The movie's buttons
 * and the series' seasons and episodes are the panels of ComposableRoute variants 2 and 3.
 */

/** The catalog's item [itemId], or null when the catalog does not hold it (yet). */
@Composable
private fun catalogItem(itemId: String): ContentItem? {
    // Collecting the catalog state recomposes the caller whenever the catalog changes, so an item
    // that arrives later appears without reopening the screen.
    val catalog = CatalogRepository.catalogState.collectAsState().value.data
    // The search reruns only when the id or the content list changes, and if ids repeat, the first
    // match wins.
    return remember(itemId, catalog.allContent) { catalog.allContent.firstOrNull { it.id == itemId } }
}

/** Poster on the left, title, facts and [content] on the right. */
@Composable
private fun DetailLayout(title: String, posterUrl: String, facts: List<String>, modifier: Modifier, content: @Composable () -> Unit) {
    Row(modifier.padding(24.dp), horizontalArrangement = Arrangement.spacedBy(24.dp)) {
        // The poster box is 220 dp wide at 2:3, so 330 dp tall, and is clipped to the poster
        // shape. A blank URL leaves only the background colour.
        Box(Modifier.width(220.dp).aspectRatio(2f / 3f).clip(AppShapes.poster).background(AppColors.posterBackground)) {
            if (posterUrl.isNotBlank()) AsyncImage(posterUrl, title, Modifier.fillMaxSize(), contentScale = ContentScale.Crop)
        }
        Column(Modifier.weight(1f), verticalArrangement = Arrangement.spacedBy(10.dp)) {
            Text(title, color = MaterialTheme.colorScheme.onSurface, style = MaterialTheme.typography.headlineMedium)
            // Blank facts are dropped before joining, so 2020, an empty fact and PG give "2020 ·
            // PG", and if every fact is blank the line is hidden.
            val line = facts.filter(String::isNotBlank).joinToString(" · ")
            if (line.isNotEmpty()) Text(line, color = MaterialTheme.colorScheme.onSurfaceVariant, style = MaterialTheme.typography.titleSmall)
            content()
        }
    }
}

@Composable
private fun BodyText(text: String) {
    // Blank text draws nothing, so callers can pass empty fallbacks without checking them first.
    if (text.isNotBlank()) Text(text, color = MaterialTheme.colorScheme.onSurface, style = MaterialTheme.typography.bodyMedium)
}

/** movie_detail/{itemId}: the catalog's item with its get_vod_info details (fetchMovieDetails), Play and Resume. */
@Composable
fun MovieDetailScreen(itemId: String, onNavigate: Function1<*, *>, onDismiss: Function0<*>, modifier: Modifier) {
    val item = catalogItem(itemId)
    // Keyed on itemId, so a new id starts a new fetch. Until the fetch finishes, and permanently
    // if it throws, info stays null and only catalog fields are shown.
    val info by produceState<MovieInfo?>(null, itemId) {
        value = runCatching { CatalogRepository.fetchMovieDetails(itemId) }.getOrNull()
    }
    val movie = info
    val title = item?.title ?: itemId
    // Each field prefers the fetched detail when it is non-blank, then falls back to the catalog
    // item, then to empty. A year of 0 or less counts as missing.
    DetailLayout(
        title,
        movie?.posterUrl?.takeIf(String::isNotBlank) ?: item?.posterUrl.orEmpty(),
        listOf(
            movie?.releaseDate?.takeIf(String::isNotBlank) ?: item?.year?.takeIf { it > 0 }?.toString().orEmpty(),
            movie?.duration?.takeIf(String::isNotBlank) ?: item?.duration.orEmpty(),
            item?.rating.orEmpty(),
            movie?.mpaaRating.orEmpty(),
        ),
        modifier,
    ) {
        BodyText((movie?.genres?.takeIf { it.isNotEmpty() } ?: item?.genres.orEmpty()).joinToString(", "))
        BodyText(movie?.plot?.takeIf(String::isNotBlank) ?: item?.description.orEmpty())
        // isNullOrBlank on the optional chain is false only when both movie and its cast exist,
        // which is what the !! relies on.
        if (!movie?.cast.isNullOrBlank()) BodyText("Cast: " + movie!!.cast)
        if (!movie?.director.isNullOrBlank()) BodyText("Director: " + movie!!.director)
        val focus = remember { FocusRequester() }
        // The screen opens on its first button (Resume, else Play).
        LaunchedEffect(focus) { requestFocusWhenPlaced(focus) }
        // The route panel receives the resolved item with the title already chosen, plus the focus
        // requester that the effect above focuses.
        ComposableRoute(onNavigate, onDismiss, 2).invoke(ResolvedItem(itemId, title, item), focus, currentComposer, 0)
    }
}

/** The movie's buttons (ComposableRoute variant 2): Resume where the player saved a position, Play from the start, the favorite. */
@Composable
fun MovieActionPanel(item: ResolvedItem, onOpen: () -> Unit, onInfo: () -> Unit, focusRequester: FocusRequester) {
    // Read once per item id, so a position saved later is not seen while this panel stays
    // composed.
    val saved = remember(item.id) { WatchHistory.savedPosition(item.id) }
    // Collected, so the favorite label flips as soon as the favorite set changes.
    val favorite = CatalogRepository.favoriteContentIds.collectAsState().value.contains(item.id)
    Row(Modifier.padding(top = 8.dp), horizontalArrangement = Arrangement.spacedBy(12.dp)) {
        if (saved != null) {
            Button(onClick = onOpen, modifier = Modifier.focusRequester(focusRequester)) { Text("Resume from " + clock(saved)) }
        }
        // The focus requester is attached to exactly one button: Resume when a position is saved,
        // otherwise Play.
        Button(
            onClick = {
                // Play starts at the beginning: the saved position goes first.
                if (saved != null) WatchHistory.savePosition(item.id, 0L, 0L)
                onOpen()
            },
            modifier = if (saved == null) Modifier.focusRequester(focusRequester) else Modifier,
        ) { Text("Play") }
        Button(onClick = onInfo) { Text(if (favorite) "Remove from favorites" else "Add to favorites") }
    }
}

/** h:mm:ss (or m:ss) of [millis]. */
fun clock(millis: Long): String {
    // Counts whole seconds only. For example, 3725000 ms gives 1:02:05 and 125000 ms gives 2:05;
    // minutes are not padded when there are no hours.
    val seconds = millis / 1000
    val h = seconds / 3600
    val m = seconds / 60 % 60
    val s = seconds % 60
    return if (h > 0) "%d:%02d:%02d".format(h, m, s) else "%d:%02d".format(m, s)
}

/** series_detail/{itemId}: the series, its seasons and episodes (fetchSeriesMetadata, get_series_info), its last played episode. */
@Composable
fun SeriesDetailScreen(itemId: String, onNavigate: Function1<*, *>, onDismiss: Function0<*>, modifier: Modifier) {
    val item = catalogItem(itemId)
    // The flag turns true once the fetch ends, even if it fails. A null series therefore means
    // loading before that point and no episodes after it.
    val loaded by produceState<Pair<SeriesInfo?, Boolean>>(null to false, itemId) {
        value = runCatching { CatalogRepository.fetchSeriesMetadata(itemId) }.getOrNull() to true
    }
    val (series, done) = loaded
    val title = item?.title ?: itemId
    // Read under CatalogRepository.stateLock and only once per item id, so the last played episode
    // shown does not update while the screen stays open.
    val last = remember(itemId) { synchronized(CatalogRepository.stateLock) { CatalogRepository.seriesLastEpisode[itemId] } }
    DetailLayout(title, item?.posterUrl.orEmpty(), listOf(item?.year?.takeIf { it > 0 }?.toString().orEmpty(), item?.rating.orEmpty()), modifier) {
        BodyText(item?.genres.orEmpty().joinToString(", "))
        BodyText(item?.description.orEmpty())
        if (last != null) BodyText("Last played: episode $last")
        // Series data takes precedence over the flag, so a failed or null fetch ends in "No
        // episodes found".
        when {
            series != null -> {
                val focus = remember { FocusRequester() }
                // The screen opens on the first season.
                LaunchedEffect(focus) { requestFocusWhenPlaced(focus) }
                ComposableRoute(onNavigate, onDismiss, 3).invoke(ResolvedItem(itemId, title, item, series), focus, currentComposer, 0)
            }
            done -> BodyText("No episodes found")
            else -> BodyText("Loading episodes...")
        }
    }
}

/**
 * The series' seasons and the chosen season's episodes (ComposableRoute variant 3); choosing an
 * episode hands it to [onSelect] (id, extension, season, number, title) through ReportStateAction.
 */
@Composable
fun EpisodeSelectionPanel(item: ResolvedItem, onSelect: Function5<*, *, *, *, *, *>, onInfo: () -> Unit, focusRequester: FocusRequester) {
    // No series or no seasons gives an empty list, which means no season buttons and no episodes.
    val seasons = item.series?.seasons.orEmpty()
    // The chosen season index resets to the first season when the item id changes.
    val chosen = remember(item.id) { mutableIntStateOf(0) }
    val favorite = CatalogRepository.favoriteContentIds.collectAsState().value.contains(item.id)
    Column(verticalArrangement = Arrangement.spacedBy(10.dp)) {
        Button(onClick = onInfo) { Text(if (favorite) "Remove from favorites" else "Add to favorites") }
        LazyRow(horizontalArrangement = Arrangement.spacedBy(8.dp)) {
            // Only index 0 takes the focus requester. Choosing a tab changes the index, and the
            // episode list below recomposes.
            items(seasons.size) { index ->
                Surface(onClick = { chosen.intValue = index }, modifier = if (index == 0) Modifier.focusRequester(focusRequester) else Modifier) {
                    Text(
                        "Season " + seasons[index].seasonNumber,
                        Modifier.padding(horizontal = 14.dp, vertical = 8.dp),
                        color = if (index == chosen.intValue) MaterialTheme.colorScheme.primary else MaterialTheme.colorScheme.onSurface,
                        style = MaterialTheme.typography.titleSmall,
                    )
                }
            }
        }
        // getOrNull stops an empty seasons list from throwing: with no season there are no
        // episodes.
        val season = seasons.getOrNull(chosen.intValue)
        LazyColumn(verticalArrangement = Arrangement.spacedBy(6.dp)) {
            // Episodes are keyed by id, and LazyColumn needs keys that are unique within the list,
            // so two episodes in one season cannot share an id.
            items(season?.episodes.orEmpty(), key = { it.id }) { episode ->
                Surface(onClick = { ReportStateAction(onSelect, episode, season).invoke() }, modifier = Modifier.fillMaxWidth()) {
                    Column(Modifier.padding(horizontal = 14.dp, vertical = 8.dp)) {
                        Text(
                            listOf("E" + episode.episodeNum, episode.title, episode.duration).filter(String::isNotBlank).joinToString(" · "),
                            color = MaterialTheme.colorScheme.onSurface,
                            style = MaterialTheme.typography.titleSmall,
                        )
                        if (episode.plot.isNotBlank()) {
                            Text(episode.plot, color = MaterialTheme.colorScheme.onSurfaceVariant, style = MaterialTheme.typography.bodySmall)
                        }
                    }
                }
            }
        }
    }
}
