/*
 * Turns one loaded catalog result into cache rows for a single connection key and returns how many
 * rows were built. persist maps channels, content items, channel categories and category
 * memberships into entities, each stamped with playlistId and its list position, then passes all
 * four lists to the DAO in a single replace call. After that it deletes orphaned details and other
 * connections' rows, saves a startup snapshot, requests a compaction with a minimum interval, and
 * logs the elapsed time with the counts. The calls run one after another in this order.
 */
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
     * Dönen değer yazılan satır sayısıdır.
     */
    suspend fun persist(): Int = coroutineScope {
        // This is a wall-clock start time, and the elapsed figure logged later covers the entity
        // mapping, every database call, the startup snapshot and the compaction request.
        val startedElapsedMs = System.currentTimeMillis()
        val data = repository.data
        // It is taken before any write, so savedAtMillis marks when saving began, while
        // loadedAtMillis keeps the constructor's syncTimeMillis.
        val lastSuccessfulSyncAt = System.currentTimeMillis()

        val metadata = CatalogSyncMetadata(
            connectionKey = playlistId,
            loadedAtMillis = syncTimeMillis,
            savedAtMillis = lastSuccessfulSyncAt,
            accountStatus = data.accountStatus.status,
            accountExpDate = data.accountStatus.expDate,
            accountActiveConnections = data.accountStatus.activeConnections,
            accountMaxConnections = data.accountStatus.maxConnections
        )

        // Position is the index in data.channels, so the stored order matches the loaded list; a
        // channel with no EPG mapping gets an empty epgChannelId rather than null.
        val channelEntities = data.channels.mapIndexed { index, channel ->
            CatalogChannelEntity(
                connectionKey = playlistId,
                id = channel.id,
                position = index,
                name = channel.name,
                number = channel.number,
                logoUrl = channel.logoUrl,
                category = channel.category,
                isAdult = channel.isAdult,
                hasEpgMapping = channel.hasEpgMapping,
                epgChannelId = repository.epgChannelIdByChannelId[channel.id].orEmpty()
            )
        }

        val contentEntities = data.allContent.mapIndexed { index, item ->
            CatalogContentEntity(
                connectionKey = playlistId,
                id = item.id,
                position = index,
                title = item.title,
                description = item.description,
                posterUrl = item.posterUrl,
                backdropUrl = item.backdropUrl,
                year = item.year,
                rating = item.rating,
                imdbScore = item.imdbScore,
                duration = item.duration,
                genresEncoded = item.genres.joinToString(separator = "\u001F"),
                type = item.type.name,
                isAdult = item.isAdult,
                recentlyAddedAtMillis = item.recentlyAddedAtMillis,
                playbackUrl = repository.vodUrlByContentId[item.id].orEmpty(),
                seriesId = repository.seriesIdByContentId[item.id].orEmpty()
            )
        }

        val categoryEntities = data.channelCategories.mapIndexed { index, category ->
            CatalogChannelCategoryEntity(
                connectionKey = playlistId,
                id = category.id,
                position = index,
                name = category.name,
                isLocked = category.isLocked
            )
        }

        // This flattens membership into one link per category-channel pair, and position restarts
        // at 0 in each category, so categories with 2 and 3 channels give five links at positions
        // 0,1 and 0,1,2.
        val categoryChannelEntities = buildList {
            data.channelCategories.forEach { category ->
                addAll(
                    category.channels.mapIndexed { memberIndex, channel ->
                        CategoryLink(
                            connectionKey = playlistId,
                            categoryId = category.id,
                            position = memberIndex,
                            channelId = channel.id
                        )
                    }
                )
            }
        }

        val database = CatalogCacheDatabase.getCatalogCacheDatabase(context)
        // The snapshot is written first so the orphan cleanup below compares the cached details
        // against the new catalog; the other connections' caches go with it.
        database.catalogDao().replaceCatalogSnapshot(
            playlistId = playlistId,
            metadata = metadata,
            channels = channelEntities,
            content = contentEntities,
            categories = categoryEntities,
            categoryChannels = categoryChannelEntities
        )
        database.catalogDao().deleteOrphanedDetails(playlistId)
        database.catalogDao().deleteOtherConnections(playlistId)
        // The startup snapshot receives the full load result, not the entities built here.
        CatalogRepository2.saveStartupSnapshot(context, playlistId, syncTimeMillis, repository)
        // 6 saat
        CatalogCacheDatabase.compactCatalogCache(
            context = context,
            reason = "catalog_refresh",
            minIntervalMillis = 21_600_000L
        )
        val elapsedMs = System.currentTimeMillis() - startedElapsedMs
        // The rows written in all.
        Log.i(
            "CatalogRowStore",
            "CATALOG_DB_PERSIST_SUCCESS elapsedMs=$elapsedMs " +
                "channels=${channelEntities.size} content=${contentEntities.size} " +
                "categories=${categoryEntities.size} members=${categoryChannelEntities.size}"
        )
        // The return value equals the sum of the four counts logged above, so 10 channels, 5
        // items, 2 categories and 12 links return 29.
        channelEntities.size + contentEntities.size + categoryEntities.size + categoryChannelEntities.size
    }
}
