/*
 * Rebuilds a CatalogLoadResult for one connection key from the local catalog cache database. It
 * returns null when there is no cache entry, or when both the channel list and the startup content
 * are empty. restore follows one of two channel paths. With restoreFullChannels set, requested ids
 * come first and channels are grouped by their category value into synthetic categories. Otherwise
 * stored categories are rebuilt from link rows ordered by position. Both paths end in buildResult,
 * which maps content rows to items, derives the lookup maps and logs the elapsed time.
 */
package app.catalog4

import android.content.Context
import android.util.Log
import app.model.AccountStatus
import app.model.Channel
import app.model.ChannelCategory
import app.model.ContentItem
import app.model.ContentType
import app.util.buildHomeRows
import app.util.buildVodCategories
import com.trextv.iptv.data.catalog.CatalogCacheDatabase
import kotlinx.coroutines.CoroutineScope
import java.util.LinkedHashSet

internal object CatalogRestoreCoroutine {
    suspend fun CoroutineScope.restore(context: Context, key: String, restoreFullChannels: Boolean, visibleChannelCategoryIds: List<String>): CatalogLoadResult? {
        // This is captured before any query, so the logged elapsedMs covers every database read
        // and all the mapping.
        val startTime = System.currentTimeMillis()
        val dao = CatalogCacheDatabase.getCatalogCacheDatabase(context).catalogDao()
        // A missing cache entry for the key ends the restore with null before any channel query
        // runs.
        val metadata = dao.getCacheEntry(key) ?: return null
        val channelsList = if (restoreFullChannels) {
            // Requested channels first (at most 96 ids), followed by the other startup channels
            val restoreIds = visibleChannelCategoryIds.filterNotNull().take(96)
            // With no requested ids no query is issued, and the requested part starts empty.
            val initialCapacity = if (restoreIds.isEmpty()) {
                emptyList()
            } else {
                dao.queryChannels(
                    """
        SELECT * FROM catalog_channels
        WHERE connectionKey = ?
        AND id IN (${restoreIds.placeholders()})
        ORDER BY position ASC
        """,
                    buildList(restoreIds.size + 1) {
                        // The key is bound first to match connectionKey = ?, then the ids fill the
                        // IN placeholders in order; 3 ids give 4 arguments.
                        add(key)
                        addAll(restoreIds)
                    }.toTypedArray()
                )
            }
            // These ids drop the requested rows from the remaining list, so no channel appears
            // twice. The requested rows keep their position order ahead of the rest.
            val idSet = initialCapacity.mapTo(LinkedHashSet()) { item -> item.id }
            initialCapacity + dao.loadChannelsExcluding(key).filterNot { item ->
                item.id in idSet
            }
        } else {
            dao.loadChannels(key)
        }
        // Startup content is loaded on both paths.
        val startupContent = dao.loadStartupContent(key)
        // Even with metadata present, a cache holding neither channels nor startup content yields
        // null.
        if (channelsList.isEmpty() && startupContent.isEmpty()) {
            return null
        }
        // Copies the stored columns into Channel models; the entity rows are still passed on for
        // their epgChannelId.
        val persistedChannels = channelsList.map { channel ->
            Channel(
                id = channel.id,
                name = channel.name,
                number = channel.number,
                logoUrl = channel.logoUrl,
                category = channel.category,
                isAdult = channel.isAdult,
                hasEpgMapping = channel.hasEpgMapping
            )
        }
        // Maps channel id to channel for resolving link rows on the stored-category path; if ids
        // repeat, the last channel wins.
        val map = persistedChannels.associateBy(Channel::id)
        if (restoreFullChannels) {

            // Groups keep first-seen order: channels in categories A, B, A give startup_live_0
            // holding both A channels and startup_live_1 holding B. Name and lock flag are derived
            // from the category value.
            val groups = persistedChannels
                .groupBy(Channel::category)
                .entries
                .mapIndexed { index,
                              entry ->
                    ChannelCategory(
                        id = "startup_live_$index",
                        name = ContentNameUtils.replaceCountryPrefix(entry.key),
                        channels = entry.value,
                        isLocked = ContentNameUtils.isAdultContent(entry.key)
                    )
                }
            return buildResult(metadata, startTime, persistedChannels, groups, startupContent, channelsList, restoreFullChannels)
        }
        // Links are grouped by categoryId and each group is sorted by position. Links whose
        // channel id is not in map are skipped.
        val categories = dao.loadCategories(key)
        val categoryLinks = dao.loadCategoryChannels(key).groupBy { link -> link.categoryId }
        val groups = categories
            .map { entry ->
                ChannelCategory(
                    id = entry.id,
                    name = entry.name,
                    channels = (categoryLinks[entry.id] ?: emptyList())
                        .sortedBy { link -> link.position }
                        .mapNotNull { link -> map[link.channelId] },
                    isLocked = entry.isLocked
                )
            }
            // Empty categories are dropped, except the "all channels" one
            .filter { entry -> entry.channels.isNotEmpty() || entry.id == "cat_all" }
        return buildResult(metadata, startTime, persistedChannels, groups, startupContent, channelsList, restoreFullChannels)
    }

    /**
     * Shared by both restore paths; restoreFullChannels only sets isPartial and the log flag here.
     */
    private fun buildResult(metadata: CatalogSyncMetadata,
                            startTime: Long,
                            channels: List<Channel>,
                            channelLibrary: List<ChannelCategory>,
                            startupContent: List<CatalogContentEntity>,
                            channelEntities: List<CatalogChannelEntity>,
                            restoreFullChannels: Boolean): CatalogLoadResult {
        val items = startupContent.map { row ->
            // Genres are stored joined by the unit separator character
            val genres = row.genresEncoded.ifBlank { null }?.split("\u001f") ?: emptyList()
            // A stored type name that no ContentType matches falls back to MOVIE instead of
            // failing the restore.
            val type = runCatching { ContentType.valueOf(row.type) }.getOrDefault(ContentType.MOVIE)
            ContentItem(
                id = row.id,
                title = row.title,
                description = row.description,
                posterUrl = row.posterUrl,
                backdropUrl = row.backdropUrl,
                year = row.year,
                duration = row.duration,
                rating = row.rating,
                imdbScore = row.imdbScore,
                genres = genres,
                type = type,
                isAdult = row.isAdult,
                recentlyAddedAtMillis = row.recentlyAddedAtMillis
            )
        }

        // Maps content id to playback URL, skipping blank URLs; returned as vodUrlByContentId.
        val channelLookup = startupContent.asSequence()
            .filter { row -> row.playbackUrl.isNotBlank() }
            .associate { row -> row.id to row.playbackUrl }
        // Maps content id to series id for rows that have one.
        val map5 = startupContent.asSequence()
            .filter { row -> row.seriesId.isNotBlank() }
            .associate { row -> row.id to row.seriesId }
        // Maps channel id to EPG channel id for channels that have one.
        val map6 = channelEntities.asSequence()
            .filter { channel -> channel.epgChannelId.isNotBlank() }
            .associate { channel -> channel.id to channel.epgChannelId }
        // Account fields come from the cache metadata; allowed output formats are left empty.
        val accountStatus = AccountStatus(
            status = metadata.accountStatus,
            expDate = metadata.accountExpDate,
            activeConnections = metadata.accountActiveConnections,
            maxConnections = metadata.accountMaxConnections,
            allowedOutputFormats = emptyList()
        )

        // Favorites, recently watched and favorite channels all start empty in a restored
        // snapshot.
        val items2 = emptyList<ContentItem>()
        // featured takes the first 8 items in stored order; vodCategories and homeRows are derived
        // from the same items.
        val epgNowPlaying = CatalogData(
            channelCategories = channelLibrary,
            channels = channels,
            vodCategories = buildVodCategories(items),
            allContent = items,
            featured = items.take(8),
            homeRows = buildHomeRows(items),
            favoriteContent = items2,
            recentlyWatched = items2,
            favoriteChannels = emptyList(),
            accountStatus = accountStatus,
            isPartial = restoreFullChannels
        )
        // Logs the elapsed time since startTime together with the channel, content and category
        // counts.
        Log.i(
            "CatalogRowStore",
            "CATALOG_DB_RESTORE_SUCCESS partial=" + restoreFullChannels + " elapsedMs=" + (System.currentTimeMillis() - startTime) + " channels=" + channels.size + " startupContent=" + items.size + " categories=" + channelLibrary.size
        )
        // No live URLs are restored; loadedAtMillis is the stored load time, not the restore time.
        return CatalogLoadResult(
            data = epgNowPlaying,
            liveUrlByContentId = emptyMap(),
            vodUrlByContentId = channelLookup,
            seriesIdByContentId = map5,
            epgChannelIdByChannelId = map6,
            loadedAtMillis = metadata.loadedAtMillis
        )
    }

}
