package com.trextv.iptv.data.catalog

import androidx.room.RoomDatabase
import androidx.room.util.appendPlaceholders
import androidx.room.util.performSuspending
import androidx.sqlite.SQLiteConnection
import app.catalog2.CacheMaintenanceQuery
import app.catalog2.CatalogQueryAction
import app.catalog4.CatalogChannelCategoryEntity
import app.catalog4.CatalogChannelEntity
import app.catalog4.CatalogContentEntity
import app.catalog4.CatalogContentQuery
import app.catalog4.CatalogEntityInsertAdapter
import app.catalog4.CatalogMovieDetailEntity
import app.catalog4.CatalogQuery
import app.catalog4.CatalogSeriesDetailEntity
import app.catalog4.CatalogSyncMetadata
import app.catalog4.CategoryLink
import app.catalog4.DetailQuery
import app.catalog4.EpgProgramEntity
import app.catalog4.EpgProgramQuery
import app.catalog4.EpgSyncMetadata

/** [CatalogDao] over the query bodies and insert adapters of the catalog cache. */
class CatalogDao_Impl(private val __db: RoomDatabase) : CatalogDao {
    private val __insertAdapterOfEpgSyncMetadata = CatalogEntityInsertAdapter(0)
    private val __insertAdapterOfEpgProgramEntity = CatalogEntityInsertAdapter(1)
    private val __insertAdapterOfCatalogSyncMetadata = CatalogEntityInsertAdapter(2)
    private val __insertAdapterOfCatalogChannelEntity = CatalogEntityInsertAdapter(3)
    private val __insertAdapterOfCatalogContentEntity = CatalogEntityInsertAdapter(4)
    private val __insertAdapterOfCatalogChannelCategoryEntity = CatalogEntityInsertAdapter(7)
    private val __insertAdapterOfCategoryLink = CatalogEntityInsertAdapter(8)

    @Suppress("UNCHECKED_CAST")
    private suspend fun <R> read(block: Any): R =
        performSuspending(__db, true, false, block as (SQLiteConnection) -> R)

    private suspend fun <R> write(block: (SQLiteConnection) -> R): R =
        performSuspending(__db, false, true, block)

    @Suppress("UNCHECKED_CAST")
    private fun exec(block: Any, connection: SQLiteConnection): Any? = (block as (SQLiteConnection) -> Any?)(connection)

    override suspend fun getCacheEntry(connectionKey: String): CatalogSyncMetadata? =
        read(CatalogQueryAction(connectionKey, 27))

    override suspend fun loadChannels(connectionKey: String): List<CatalogChannelEntity> =
        read(CatalogQueryAction(connectionKey, 28))

    override suspend fun loadChannelsExcluding(connectionKey: String): List<CatalogChannelEntity> =
        read(CatalogQueryAction(connectionKey, 5))

    override suspend fun loadStartupContent(connectionKey: String): List<CatalogContentEntity> =
        read(CatalogQueryAction(connectionKey, 7))

    override suspend fun loadCategories(connectionKey: String): List<CatalogChannelCategoryEntity> =
        read(CatalogQueryAction(connectionKey, 4))

    override suspend fun loadCategoryChannels(connectionKey: String): List<CategoryLink> =
        read(CatalogQueryAction(connectionKey, 29))

    override suspend fun contentRows(connectionKey: String, type: String): List<CatalogContentEntity> =
        read(CatalogContentQuery(connectionKey, 0, type))

    override suspend fun replaceCatalogSnapshot(
        playlistId: String,
        metadata: CatalogSyncMetadata,
        channels: List<CatalogChannelEntity>,
        content: List<CatalogContentEntity>,
        categories: List<CatalogChannelCategoryEntity>,
        categoryChannels: List<CategoryLink>,
    ) = write { connection ->
        // Members, channels, content, metadata and categories of the connection go first.
        for (handler in 22..26) exec(CatalogQueryAction(playlistId, handler), connection)
        __insertAdapterOfCatalogSyncMetadata.insert(connection, metadata)
        __insertAdapterOfCatalogChannelEntity.insert(connection, channels)
        __insertAdapterOfCatalogContentEntity.insert(connection, content)
        __insertAdapterOfCatalogChannelCategoryEntity.insert(connection, categories)
        __insertAdapterOfCategoryLink.insert(connection, categoryChannels)
    }

    override suspend fun countAbandonedProgramStaging(): Int = read<Int?>(CacheMaintenanceQuery(9)) ?: 0

    override suspend fun deleteAbandonedProgramStaging() {
        write { exec(CacheMaintenanceQuery(10), it) }
    }

    override suspend fun countAbandonedMetadataStaging(): Int = read<Int?>(CacheMaintenanceQuery(5)) ?: 0

    override suspend fun deleteAbandonedMetadataStaging() {
        write { exec(CacheMaintenanceQuery(8), it) }
    }

    override suspend fun countMovieDetails(): Int = read<Int?>(CacheMaintenanceQuery(7)) ?: 0

    override suspend fun countSeriesDetails(): Int = read<Int?>(CacheMaintenanceQuery(6)) ?: 0

    override suspend fun findMovieDetail(connectionKey: String, contentId: String, maxCreatedAtEpochMillis: Long): CatalogMovieDetailEntity? =
        read(DetailQuery(connectionKey, contentId, maxCreatedAtEpochMillis, 0))

    override suspend fun findSeriesDetail(connectionKey: String, contentId: String, maxCreatedAtEpochMillis: Long): CatalogSeriesDetailEntity? =
        read(DetailQuery(connectionKey, contentId, maxCreatedAtEpochMillis, 1))

    override suspend fun getProgramsInWindow(connectionKey: String, channelIds: List<String>, fromMillis: Long, toMillis: Long): List<EpgProgramEntity> {
        val sql = StringBuilder("SELECT * FROM epg_programs WHERE connectionKey = ? AND channelId IN (")
        appendPlaceholders(sql, channelIds.size)
        sql.append(") AND endTime > ? AND startTime < ? ORDER BY channelId ASC, startTime ASC")
        return read(EpgProgramQuery(sql.toString(), connectionKey, ArrayList(channelIds), channelIds.size, fromMillis, toMillis))
    }

    override suspend fun getProgramsAt(connectionKey: String, channelIds: List<String>, atMillis: Long): List<EpgProgramEntity> {
        val sql = StringBuilder("SELECT * FROM epg_programs WHERE connectionKey = ? AND channelId IN (")
        appendPlaceholders(sql, channelIds.size)
        sql.append(") AND startTime <= ? AND endTime > ? ORDER BY channelId ASC, startTime ASC")
        return read(CatalogQuery(sql.toString(), connectionKey, ArrayList(channelIds), channelIds.size, atMillis, 1))
    }

    override suspend fun upsertProgramRelations(programs: List<EpgProgramEntity>) {
        write { __insertAdapterOfEpgProgramEntity.insert(it, programs) }
    }

    override suspend fun deleteByConnection(connectionKey: String) {
        write { exec(CatalogQueryAction(connectionKey, 9), it) }
    }

    override suspend fun upsertEpgSyncInfo(syncInfo: EpgSyncMetadata) {
        write { __insertAdapterOfEpgSyncMetadata.insert(it, syncInfo) }
    }

    override suspend fun refreshWindow(targetConnectionKey: String, sourceConnectionKey: String, loadedAtMillis: Long, savedAtMillis: Long) {
        write { connection ->
            exec(CatalogQueryAction(targetConnectionKey, 9), connection)
            exec(CatalogContentQuery(targetConnectionKey, 2, sourceConnectionKey), connection)
            __insertAdapterOfEpgSyncMetadata.insert(connection, EpgSyncMetadata(targetConnectionKey, loadedAtMillis, savedAtMillis))
            exec(CatalogQueryAction(sourceConnectionKey, 9), connection)
            exec(CatalogQueryAction(sourceConnectionKey, 2), connection)
        }
    }
}
