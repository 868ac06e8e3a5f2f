/*
 * Turns one CatalogData snapshot into the lists the home screen reads. ContentItem values become
 * MediaItem tiles through contentToMediaItem. Every list is computed once in the constructor,
 * including the playback order read from the repository. A changed catalog or playback history
 * therefore needs a new HomeCatalog.
 */
package app.home

import app.catalog4.CatalogData
import app.catalog4.CatalogRepository
import app.model.AccountStatus
import app.model.Channel
import app.model.ContentItem
import app.model.ContentType
import app.model.MediaItem

/** A catalog row by name ("Recently Added"), its items as home tiles. */
class HomeCategory(val name: String, val items: List<MediaItem>)

/**
 * The catalog as the home screen reads it: the repository's content as home tiles. Continue
 * Watching and the watch history are both the channels (adult ones left out) and titles the user
 * played last, most recent first.
 */
class HomeCatalog(data: CatalogData) {
    val channels: List<Channel> = data.channels
    val favoriteChannels: List<Channel> = data.favoriteChannels
    val subscription: AccountStatus = data.accountStatus
    /**
     * Every catalog item is converted once. movies then filters these converted tiles rather than
     * the raw data.
     */
    val allItems: List<MediaItem> = data.allContent.map(::contentToMediaItem)
    val movies: List<MediaItem> = allItems.filter { it.type == ContentType.MOVIE }
    /**
     * Each home row keeps its name and its item order, with items converted to tiles.
     */
    val categories: List<HomeCategory> = data.homeRows.map { HomeCategory(it.name, it.items.map(::contentToMediaItem)) }
    val favorites: List<MediaItem> = data.favoriteContent.map(::contentToMediaItem)
    /**
     * The order comes from recentPlaybackIds, read once here. Each id resolves to recentlyWatched
     * content first, else to a non-adult channel. Ids that match neither, and adult channels, are
     * dropped. For example, ids [c1, m2], with m2 in recentlyWatched and c1 a non-adult channel,
     * give [c1 tile, m2 tile].
     */
    val continueWatching: List<MediaItem> = CatalogRepository.recentPlaybackIds.value.mapNotNull { id ->
        data.recentlyWatched.firstOrNull { it.id == id }?.let(::contentToMediaItem)
            ?: data.channels.firstOrNull { it.id == id && !it.isAdult }?.let(::channelToMediaItem)
    }
    /**
     * The very same list object as continueWatching, not a separate history.
     */
    val watchHistory: List<MediaItem> = continueWatching
}

/** A movie or series as a home tile: the series' resume label under the title, else its year. */
fun contentToMediaItem(item: ContentItem): MediaItem =
    MediaItem(
        item.id,
        item.title,
        item.resumeEpisodeLabel ?: if (item.year > 0) item.year.toString() else "",
        item.posterUrl,
        item.backdropUrl,
        item.year,
        item.description,
        item.imdbScore,
        "",
        item.genres,
        item.type,
        item.isFavorite,
        addedAt = item.recentlyAddedAtMillis ?: 0L,
        progress = item.watchProgress,
    )
