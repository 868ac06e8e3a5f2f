/*
 * Builds the favorites screen from the catalog repository's state. favoriteSections turns the
 * catalog data and the favorite category names into sections, and FavoritesScreen lays them out in
 * a LazyColumn or shows a message when there are none. The card focus requesters live in a map
 * that FavoriteSectionList receives, and the screen registers a restore handler that reads the
 * same map to put focus back on a card. channelItem adapts a channel to the ContentItem shape the
 * cards take.
 */
package app.favorites

import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.runtime.Composable
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.unit.dp
import androidx.tv.material3.MaterialTheme
import androidx.tv.material3.Text
import app.catalog4.CatalogData
import app.catalog4.CatalogRepository
import app.favorites.ui.FavoriteSection
import app.favorites.ui.FavoriteSectionList
import app.icons.FavoritesIcon
import app.icons.LiveNowIcon
import app.icons.RecentlyAddedIcon
import app.model.Channel
import app.model.ContentItem
import app.model.ContentType
import app.nav.PrimaryContentFocus
import app.nav.SimpleScreenState
import app.theme.Dimens
import app.ui.ImageLayout

/**
 * The favorites route: favorite channels, movies, series and the channels of favorite categories,
 * a section each (FavoriteSectionList); choosing a card hands its id to [onItemSelected], which
 * opens the player for a channel and the details for the others.
 */
@Composable
fun FavoritesScreen(onItemSelected: (String) -> Unit, modifier: Modifier = Modifier) {
    // Reads the current catalog snapshot. The screen recomposes whenever catalogState emits a new
    // value.
    val data = CatalogRepository.catalogState.collectAsState().value.data
    // remember with no key runs the load once while this screen stays in the composition, not on
    // every recomposition.
    remember { CatalogRepository.loadFavoriteCategories() }
    val categories = CatalogRepository.favoriteCategoryNames.collectAsState().value
    // Rebuilt only when the catalog data or the category name set changes.
    val sections = remember(data, categories) { favoriteSections(data, categories) }
    // With no section left there is nothing to show or focus. The early return means the card map
    // and the restore handler below are never set up in that case.
    if (sections.isEmpty()) {
        Box(modifier.fillMaxSize(), contentAlignment = Alignment.Center) {
            Text("No favorites yet", style = MaterialTheme.typography.titleMedium)
        }
        return
    }
    // Insertion-ordered, so values.firstOrNull() is the first card put in. Its keys are compared
    // with SimpleScreenState's focusedItemId in the restore handler.
    val cardStates = remember { LinkedHashMap<String, FocusRequester>() }
    val focusedCard = remember { mutableStateOf<FocusRequester?>(null) }
    // The root asks the screen shown for focus (after Back, say): the card focused last, else the first.
    PrimaryContentFocus.RestoreFocusHandler {
        // For example, a focusedItemId with no matching card in the map falls back to the first
        // card.
        val requester = SimpleScreenState.instance.focusedItemId?.let(cardStates::get) ?: cardStates.values.firstOrNull()
        // Returns false when the map is empty or requestFocus throws, for instance because the
        // card's node is not attached. The caller then knows focus did not move.
        requester != null && runCatching { requester.requestFocus() }.isSuccess
    }
    // FavoriteSectionList takes its arguments by position. The two 8.dp values and the repeated
    // horizontal paddings follow its parameter order, so change them only together with its
    // signature.
    LazyColumn(
        modifier.fillMaxSize().padding(vertical = Dimens.screenPadding),
        content = FavoriteSectionList(
            sections, cardStates, onItemSelected, Dimens.rowItemSpacing, 8.dp, Dimens.screenHorizontalPadding,
            focusedCard, SimpleScreenState.instance, Dimens.screenHorizontalPadding, Dimens.screenHorizontalPadding, 8.dp,
        ),
    )
}

/** The sections of [data]'s favorites, empty ones left out; [categories] are favorite channel category names. */
fun favoriteSections(data: CatalogData, categories: Set<String>): List<FavoriteSection> = buildList {
    // Sections come in a fixed order: channels, movies, series, then one per favorite category.
    // Every section is added here, and the trailing filter drops the empty ones. Data holding only
    // favorite movies gives a single "movies" section, and no favorites at all gives an empty
    // list, which FavoritesScreen shows as "No favorites yet".
    add(FavoriteSection("channels", "Channels", LiveNowIcon, ImageLayout.WIDE, data.favoriteChannels.map(::channelItem)))
    // Movies and series both come from favoriteContent, split by type. An item of any other type
    // lands in neither section.
    add(FavoriteSection("movies", "Movies", FavoritesIcon, ImageLayout.POSTER, data.favoriteContent.filter { it.type == ContentType.MOVIE }))
    add(FavoriteSection("series", "Series", FavoritesIcon, ImageLayout.POSTER, data.favoriteContent.filter { it.type == ContentType.TV_SHOW }))
    // Keeps the catalog's category order. The "category_" + id key keeps two categories with the
    // same name apart as separate sections.
    for (category in data.channelCategories.filter { it.name in categories }) {
        add(FavoriteSection("category_" + category.id, category.name, RecentlyAddedIcon, ImageLayout.HORIZONTAL, category.channels.map(::channelItem)))
    }
}.filter { it.items.isNotEmpty() }

/** A channel as a card's item (its logo for the poster). */
private fun channelItem(channel: Channel) = ContentItem(
    id = channel.id, title = channel.name, description = "", posterUrl = channel.logoUrl, backdropUrl = "",
    year = 0, rating = "", duration = "", genres = listOf(channel.category), type = ContentType.LIVE_CHANNEL,
    isFavorite = channel.isFavorite, isAdult = channel.isAdult,
)
