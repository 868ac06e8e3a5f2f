package app.catalog4

import android.content.Context
import android.util.Log
import com.trextv.iptv.data.catalog.CatalogCacheDatabase
import kotlinx.coroutines.coroutineScope

/**
 * Katalog verisini (kanallar, içerikler, kategoriler ve kategori üyelikleri)
 * önbellek veritabanına yazan coroutine.
 */
class CatalogPersistCoroutine(
    private val repository: CatalogLoadResult,
    private val playlistId: String,
    private val syncTimeMillis: Long,
    private val context: Context
) {
    /**
     * Katalog anlık görüntüsünü tek bir işlemde kaydeder, ardından bakım sorgularını çalıştırır.
     * Dönen değer log çağrısının sonucudur.
     */
    suspend fun persist(): Int = coroutineScope {
        // Wall-clock time, not a monotonic clock, so the logged elapsedMs can be skewed or
        // negative if the system clock changes mid-persist.
        val startedElapsedMs = System.currentTimeMillis()
        val data = repository.data
        // Taken after loading, separately from syncTimeMillis; the seven-day cutoff below is
        // measured from this value, not from syncTimeMillis.
        val lastSuccessfulSyncAt = System.currentTimeMillis()

        val metadata = CatalogSyncMetadata(
            playlistId = playlistId,
            syncedAt = syncTimeMillis,
            lastSuccessfulSyncAt = lastSuccessfulSyncAt,
            accountStatus = data.accountStatus.status,
            accountExpiryDate = data.accountStatus.expDate,
            activeConnections = data.accountStatus.activeConnections,
            maxConnections = data.accountStatus.maxConnections
        )

        // sortIndex keeps the source list order, so reading rows back by sortIndex reproduces the
        // playlist order; an empty list yields no rows.
        val channelEntities = data.channels.mapIndexed { index, channel ->
            CatalogChannelEntity(
                playlistId = playlistId,
                channelId = channel.id,
                sortIndex = index,
                name = channel.name,
                number = channel.number,
                logoUrl = channel.logoUrl,
                category = channel.category,
                isAdult = channel.isAdult,
                hasEpgMapping = channel.hasEpgMapping,
                epgChannelId = repository.epgChannelIdByChannelId[channel.id].orEmpty()
            )
        }

        // Channels or content with no map entry get an empty string rather than null, so stored
        // EPG, VOD and series ids are never null.
        val contentEntities = data.allContent.mapIndexed { index, item ->
            CatalogContentEntity(
                playlistId = playlistId,
                contentId = item.id,
                sortIndex = index,
                title = item.title,
                description = item.description,
                posterUrl = item.posterUrl,
                backdropUrl = item.backdropUrl,
                year = item.year,
                rating = item.rating,
                imdbScore = item.imdbScore,
                durationMinutes = item.duration,
                genres = item.genres.joinToString(separator = "\u001F"),
                type = item.type.name,
                isAdult = item.isAdult,
                recentlyAddedAt = item.recentlyAddedAtMillis,
                vodUrl = repository.vodUrlByContentId[item.id].orEmpty(),
                seriesId = repository.seriesIdByContentId[item.id].orEmpty()
            )
        }

        val categoryEntities = data.channelCategories.mapIndexed { index, category ->
            CatalogChannelCategoryEntity(
                playlistId = playlistId,
                categoryId = category.id,
                sortIndex = index,
                name = category.name,
                isLocked = category.isLocked
            )
        }

        // Flattens every category's members into one list; memberIndex restarts at 0 in each
        // category, so order is only meaningful per categoryId.
        val categoryChannelEntities = buildList {
            data.channelCategories.forEach { category ->
                addAll(
                    category.channels.mapIndexed { memberIndex, channel ->
                        CategoryLink(
                            playlistId = playlistId,
                            categoryId = category.id,
                            memberIndex = memberIndex,
                            channelId = channel.id
                        )
                    }
                )
            }
        }

        val database = CatalogCacheDatabase.getCatalogCacheDatabase(context)
        // The snapshot is written first so the orphan cleanup below compares favorites, history,
        // progress and locks against the new catalog.
        database.catalogDao().replaceCatalogSnapshot(
            playlistId = playlistId,
            metadata = metadata,
            channels = channelEntities,
            content = contentEntities,
            categories = categoryEntities,
            categoryChannels = categoryChannelEntities
        )
        database.catalogDao().markCatalogRefreshCompleted(playlistId)
        database.catalogDao().deleteOrphanedChannelFavorites(playlistId)
        database.catalogDao().deleteOrphanedContentFavorites(playlistId)
        database.catalogDao().deleteOrphanedChannelHistory(playlistId)
        database.catalogDao().deleteOrphanedContentHistory(playlistId)
        database.catalogDao().deleteOrphanedWatchProgress(playlistId)
        database.catalogDao().deleteOrphanedCategoryLocks(playlistId)
        // 7 gün
        val cutoffMillis = lastSuccessfulSyncAt - 604_800_000L
        database.catalogDao().deleteContentForPlaylist(playlistId, cutoffMillis)
        database.catalogDao().deleteChannelsForPlaylist(playlistId, cutoffMillis)
        database.catalogDao().deleteChannelCategoriesForPlaylist(playlistId)
        database.catalogDao().deleteCategoryChannelLinksForPlaylist(playlistId)
        CatalogCacheDatabase.saveStartupSnapshot(context, playlistId, syncTimeMillis, repository)
        // 6 saat
        CatalogCacheDatabase.compactCatalogCache(
            context = context,
            reason = "catalog_refresh",
            minIntervalMillis = 21_600_000L
        )
        val elapsedMs = System.currentTimeMillis() - startedElapsedMs
        // The block's result is this log call's Int return value, so persist() returns that, not a
        // row count.
        Log.i(
            "CatalogRowStore",
            "CATALOG_DB_PERSIST_SUCCESS elapsedMs=$elapsedMs " +
                "channels=${channelEntities.size} content=${contentEntities.size} " +
                "categories=${categoryEntities.size} members=${categoryChannelEntities.size}"
        )
    }
}
