/*
 * Turns one Xtream provider's account, live, movie and series listings into a CatalogLoadResult:
 * catalog data plus playback URLs and id maps. invoke fetches the account first, then starts the
 * chosen sections as async children of the caller's scope and awaits them before assembling the
 * result. Each section loader reports its count and passes its items to onSection as soon as it
 * finishes, so these callbacks can come in any section order. onSaved sees the finished result
 * just before invoke returns it.
 */
package app.catalog4

import app.model.AccountStatus
import app.model.Channel
import app.model.ChannelCategory
import app.model.ContentItem
import app.model.ContentType
import app.util.buildHomeRows
import app.util.buildVodCategories
import app.xtream.XtreamApi
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.async

/** Called with each loaded result, before it is returned. */
fun interface CatalogLoadListener {
    fun onCatalogLoaded(result: CatalogLoadResult)
}

/**
 * One catalog load from the provider (run by CatalogRepository2.loadWithRetry): the account,
 * then the categories and streams of the sections asked for, turned into the app's catalog.
 *
 * - [forceRefresh]: ask the provider again instead of reusing an earlier reply.
 * - [reporter]: (phase, count) as each section arrives ("live", "movies", "series").
 * - [sections]: the ContentTypes to load (LIVE_CHANNEL, MOVIE, TV_SHOW); empty loads all three.
 * - [liveCategoryIds]: live category ids to load; empty loads every live category.
 * - [onSection]: (type, items, categories) for each loaded section.
 * - [includeHomeRows]: build the home rows from the loaded content.
 * - [onSaved]: gets the result before it is returned.
 *
 * Ids are live_<stream_id>, vod_<stream_id> and series_<series_id>; the live categories start with
 * "cat_all" (every channel that is not adult); an item's first genre is its provider category.
 */
class XtreamCatalogLoader(
    private val forceRefresh: Boolean,
    private val reporter: (Any?, Any?) -> Unit,
    private val sections: List<Any?>,
    private val liveCategoryIds: List<Any?>,
    private val onSection: (Any?, Any?, Any?) -> Unit,
    private val profile: ProviderConfig,
    private val includeHomeRows: Boolean,
    private val onSaved: CatalogLoadListener,
) : suspend (CoroutineScope) -> CatalogLoadResult {

    private val useCache get() = !forceRefresh

    /**
     * Every request goes through XtreamApi.request with its last flag fixed to true, while
     * XtreamRequestCoroutine supplies the action, parameters and cache flag.
     */
    private val request: (ProviderConfig, String?, Map<String, String>, Boolean) -> Any? =
        { cfg, action, params, cache -> XtreamApi.request(cfg, action, params, cache, true) }

    /**
     * An empty sections list selects everything; otherwise, e.g., listOf(MOVIE) skips live and
     * series and leaves their deferreds null.
     */
    private fun wants(type: ContentType) = sections.isEmpty() || type in sections

    override suspend fun invoke(scope: CoroutineScope): CatalogLoadResult {
        // The account comes first: a provider that refuses it fails the load before any list.
        val account = XtreamRequestCoroutine(profile, useCache, request, 0).invoke(scope) as AccountStatus
        // All wanted sections start before any is awaited, so their requests overlap; movies use
        // category kind 5 and series kind 3.
        val live = if (wants(ContentType.LIVE_CHANNEL)) scope.async { loadLive(scope) } else null
        val movies = if (wants(ContentType.MOVIE)) scope.async { loadContent(scope, ContentType.MOVIE, 5) } else null
        val series = if (wants(ContentType.TV_SHOW)) scope.async { loadContent(scope, ContentType.TV_SHOW, 3) } else null

        // A section that was not wanted contributes empty lists through the null-safe chains
        // below, and a failed section rethrows at its await.
        val liveResult = live?.await()
        val movieResult = movies?.await()
        val seriesResult = series?.await()
        // Movies come first, then series, each in provider order; e.g. 3 movies and 2 series give
        // 5 items.
        val content = movieResult?.items.orEmpty() + seriesResult?.items.orEmpty()
        // featured takes the first 8 non-adult items of content, so movies fill it before any
        // series; favourites and recents always start empty.
        val data = CatalogData(
            channels = liveResult?.channels.orEmpty(),
            channelCategories = liveResult?.categories.orEmpty(),
            vodCategories = buildVodCategories(content),
            allContent = content,
            featured = content.filterNot(ContentItem::isAdult).take(8),
            homeRows = if (includeHomeRows) buildHomeRows(content) else emptyList(),
            favoriteContent = emptyList(),
            recentlyWatched = emptyList(),
            favoriteChannels = emptyList(),
            accountStatus = account,
            isPartial = false,
        )
        // Stream URLs put the username and password in the path; e.g. stream 77 maps live_77 to
        // base/live/user/pass/77.m3u8, and a movie without a container extension ends in .mp4.
        val base = XtreamApi.baseUrl(profile.serverUrl)
        // seriesIdByContentId maps series_<id> back to the provider's series id, and the EPG map
        // holds only channels with a non-blank EPG id.
        val result = CatalogLoadResult(
            data = data,
            liveUrlByContentId = liveResult?.streamIds.orEmpty()
                .mapValues { (_, streamId) -> "$base/live/${profile.username}/${profile.password}/$streamId.m3u8" },
            vodUrlByContentId = movieResult?.streams.orEmpty().associate { (id, stream) ->
                id to "$base/movie/${profile.username}/${profile.password}/${stream.streamId}.${stream.containerExtension ?: "mp4"}"
            },
            seriesIdByContentId = seriesResult?.streams.orEmpty().associate { (id, stream) -> id to stream.streamId },
            epgChannelIdByChannelId = liveResult?.epgIds.orEmpty(),
            loadedAtMillis = System.currentTimeMillis(),
        )
        // A throw from the listener leaves invoke without returning the result.
        onSaved.onCatalogLoaded(result)
        return result
    }

    /**
     * streamIds and epgIds are keyed by the channel's live_ id.
     */
    private class LiveSection(
        val channels: List<Channel>,
        val categories: List<ChannelCategory>,
        val streamIds: Map<String, String>,
        val epgIds: Map<String, String>,
    )

    /**
     * streams pairs each item id with its source stream in item order, for movie URLs and series
     * ids.
     */
    private class ContentSection(val items: List<ContentItem>, val streams: List<Pair<String, XtreamStream>>)

    @Suppress("UNCHECKED_CAST")
    private suspend fun loadLive(scope: CoroutineScope): LiveSection {
        /**
         * Category kind 1 and then stream kind 2 are fetched one after the other within this
         * section.
         */
        val categories = XtreamRequestCoroutine(profile, useCache, request, 1).invoke(scope) as List<XtreamCategory>
        /**
         * Category ids are compared as text with null entries dropped, and an empty set turns off
         * both the stream filter and the category filter.
         */
        val wanted = liveCategoryIds.filterNotNull().map(Any::toString).toSet()
        val names = categories.associate { it.id to it.name }
        /**
         * Streams are filtered before numbering, so the index fallback counts only kept streams.
         */
        val streams = (XtreamRequestCoroutine(profile, useCache, request, 2).invoke(scope) as List<XtreamStream>)
            .filter { wanted.isEmpty() || it.categoryId in wanted }
        /**
         * A missing or non-integer channel number falls back to the 1-based position, e.g. the
         * third kept stream with number "x" gets 3; an unknown category id gives an empty category
         * name.
         */
        val channels = streams.mapIndexed { index, stream ->
            val categoryName = names[stream.categoryId].orEmpty()
            Channel(
                id = "live_${stream.streamId}",
                name = stream.name,
                number = stream.number?.toIntOrNull() ?: (index + 1),
                logoUrl = stream.icon,
                category = categoryName,
                isAdult = ContentNameUtils.isAdultContent(categoryName) || ContentNameUtils.isAdultContent(stream.name),
                hasEpgMapping = stream.epgChannelId.isNotBlank(),
            )
        }
        /**
         * streams and channels have the same length and order, so zip pairs each channel with its
         * own stream, and channels keep stream order within a category.
         */
        val byCategory = streams.zip(channels).groupBy({ it.first.categoryId }, { it.second })
        /**
         * cat_all always comes first, even under a filter; a category is locked by its raw
         * provider name, while the shown name has its country prefix replaced. A channel whose
         * category is not listed appears only in cat_all.
         */
        val channelCategories = listOf(ChannelCategory("cat_all", "All Channels", channels.filterNot(Channel::isAdult), false)) +
            categories.filter { wanted.isEmpty() || it.id in wanted }.map { category ->
                ChannelCategory(
                    id = category.id,
                    name = ContentNameUtils.replaceCountryPrefix(category.name),
                    channels = byCategory[category.id].orEmpty(),
                    isLocked = ContentNameUtils.isAdultContent(category.name),
                )
            }
        reporter("live", channels.size)
        onSection(ContentType.LIVE_CHANNEL, channels, channelCategories)
        /**
         * Channel and stream are paired by position, and only streams with a non-blank EPG id
         * enter epgIds.
         */
        return LiveSection(
            channels = channels,
            categories = channelCategories,
            streamIds = channels.zip(streams).associate { (channel, stream) -> channel.id to stream.streamId },
            epgIds = channels.zip(streams).filter { it.second.epgChannelId.isNotBlank() }
                .associate { (channel, stream) -> channel.id to stream.epgChannelId },
        )
    }

    /** Movies (categories kind 5, streams kind 6) or series (categories kind 3, series kind 4). */
    @Suppress("UNCHECKED_CAST")
    private suspend fun loadContent(scope: CoroutineScope, type: ContentType, categoryKind: Int): ContentSection {
        val categories = XtreamRequestCoroutine(profile, useCache, request, categoryKind).invoke(scope) as List<XtreamCategory>
        val names = categories.associate { it.id to it.name }
        val streams = XtreamRequestCoroutine(profile, useCache, request, categoryKind + 1).invoke(scope) as List<XtreamStream>
        // e.g. a movie stream 9 becomes vod_9 and a series 9 becomes series_9.
        val prefix = if (type == ContentType.MOVIE) "vod_" else "series_"
        val items = streams.map { stream ->
            val categoryName = names[stream.categoryId].orEmpty()
            // Series prefer lastModified over added, and movies use added only; the text is read
            // as seconds, e.g. "1000" becomes 1,000,000 ms, and non-numeric text leaves
            // recentlyAddedAtMillis null.
            val added = if (type == ContentType.MOVIE) stream.added else stream.lastModified ?: stream.added
            // year reads the first four characters, and 0 means absent or non-numeric; imdbScore
            // parses the rating text. Genres put the category name first, then the comma-split
            // genre list without blanks or repeats, e.g. category Drama with "Drama, Crime" gives
            // Drama, Crime.
            ContentItem(
                id = prefix + stream.streamId,
                title = stream.name,
                description = stream.plot,
                posterUrl = stream.icon,
                backdropUrl = "",
                year = stream.year?.take(4)?.toIntOrNull() ?: 0,
                rating = stream.rating.orEmpty(),
                imdbScore = stream.rating?.toFloatOrNull() ?: 0f,
                duration = stream.duration,
                genres = (listOf(categoryName) + stream.genre.split(',').map(String::trim)).filter(String::isNotBlank).distinct(),
                type = type,
                isAdult = ContentNameUtils.isAdultContent(categoryName) || ContentNameUtils.isAdultContent(stream.name),
                recentlyAddedAtMillis = added?.toLongOrNull()?.times(1000L),
            )
        }
        // onSection gets the raw provider categories here, unlike the live section's built
        // ChannelCategory list.
        reporter(if (type == ContentType.MOVIE) "movies" else "series", items.size)
        onSection(type, items, categories)
        // Pairing by index holds because items was mapped from streams one to one.
        return ContentSection(items, items.map(ContentItem::id).zip(streams))
    }
}
