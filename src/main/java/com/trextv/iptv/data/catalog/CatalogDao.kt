/*
 * Declares the catalog cache's data access contract. It covers catalog snapshot reads and a
 * whole-snapshot replace, XMLTV guide staging and promotion, cached movie and series details, and
 * helpers for raw statements. A staged guide is stored under a staging key, and refreshWindow
 * later moves it to the real key. Leftovers under staging keys are counted and removed by the
 * abandoned-staging pairs and by deletePayload. Details are keyed by connection and content id,
 * and their age is checked on read through the minimum save time the caller passes.
 */
package com.trextv.iptv.data.catalog

import androidx.room.RoomDatabase
import app.catalog4.CatalogChannelCategoryEntity
import app.catalog4.CatalogChannelEntity
import app.catalog4.CatalogContentEntity
import app.catalog4.CatalogMovieDetailEntity
import app.catalog4.CatalogSeriesDetailEntity
import app.catalog4.CatalogSyncMetadata
import app.catalog4.CategoryLink
import app.catalog4.EpgProgramEntity
import app.catalog4.EpgSyncMetadata
import app.model.MovieInfo
import app.model.SeriesInfo

/** The catalog cache's queries; every one is scoped to a connection key unless it says otherwise. */
interface CatalogDao {
    /** The database the queries run on (for callers that run their own statements in it). */
    val database: RoomDatabase

    /** The catalog_sync_metadata row of a connection, or null when nothing is cached for it. */
    suspend fun getCacheEntry(connectionKey: String): CatalogSyncMetadata?

    /** All channels in position order. */
    suspend fun loadChannels(connectionKey: String): List<CatalogChannelEntity>

    /** The startup set: up to 96 channels whose category reads "ca|english", in position order. */
    suspend fun loadChannelsExcluding(connectionKey: String): List<CatalogChannelEntity>

    /** Up to 360 content rows, newest first (recentlyAddedAtMillis), then by position. */
    suspend fun loadStartupContent(connectionKey: String): List<CatalogContentEntity>

    /**
     * The category rows only. Which channels belong to each category comes separately from
     * loadCategoryChannels.
     */
    suspend fun loadCategories(connectionKey: String): List<CatalogChannelCategoryEntity>

    /** Category members ordered by category, then position. */
    suspend fun loadCategoryChannels(connectionKey: String): List<CategoryLink>

    /** Content rows of one type (a ContentType name) in position order. */
    suspend fun contentRows(connectionKey: String, type: String): List<CatalogContentEntity>

    /** Replaces a connection's whole catalog (metadata, channels, content, categories, members) in one transaction. */
    suspend fun replaceCatalogSnapshot(
        playlistId: String,
        metadata: CatalogSyncMetadata,
        channels: List<CatalogChannelEntity>,
        content: List<CatalogContentEntity>,
        categories: List<CatalogChannelCategoryEntity>,
        categoryChannels: List<CategoryLink>,
    )

    /** Guide rows left under XMLTV staging keys (all connections). */
    suspend fun countAbandonedProgramStaging(): Int

    /**
     * Removes the guide rows that countAbandonedProgramStaging counts, across all connections.
     */
    suspend fun deleteAbandonedProgramStaging()

    /** Guide sync rows left under XMLTV staging keys (all connections). */
    suspend fun countAbandonedMetadataStaging(): Int

    /**
     * Removes the guide sync rows that countAbandonedMetadataStaging counts, across all
     * connections.
     */
    suspend fun deleteAbandonedMetadataStaging()

    /**
     * The number of cached movie detail rows across all connections, since no connection key is
     * taken.
     */
    suspend fun countMovieDetails(): Int

    /**
     * The number of cached series detail rows across all connections, since no connection key is
     * taken.
     */
    suspend fun countSeriesDetails(): Int

    /** The cached movie detail saved at or after [maxCreatedAtEpochMillis], or null. */
    suspend fun findMovieDetail(connectionKey: String, contentId: String, maxCreatedAtEpochMillis: Long): CatalogMovieDetailEntity?

    /** The cached series detail saved at or after [maxCreatedAtEpochMillis], or null. */
    suspend fun findSeriesDetail(connectionKey: String, contentId: String, maxCreatedAtEpochMillis: Long): CatalogSeriesDetailEntity?

    /** Programmes of the channels that overlap [fromMillis, toMillis), by channel and start time. */
    suspend fun getProgramsInWindow(connectionKey: String, channelIds: List<String>, fromMillis: Long, toMillis: Long): List<EpgProgramEntity>

    /** Programmes of the channels on air at [atMillis], by channel and start time. */
    suspend fun getProgramsAt(connectionKey: String, channelIds: List<String>, atMillis: Long): List<EpgProgramEntity>

    /** Inserts or replaces guide rows. */
    suspend fun upsertProgramRelations(programs: List<EpgProgramEntity>)

    /** Deletes a connection's guide rows. */
    suspend fun deleteByConnection(connectionKey: String)

    /**
     * Inserts or replaces a connection's guide sync row; refreshWindow writes the same kind of row
     * when it promotes a staged guide.
     */
    suspend fun upsertEpgSyncInfo(syncInfo: EpgSyncMetadata)

    /**
     * Promotes a staged guide in one transaction: the target's guide rows are replaced by copies of
     * the source's, the target's sync row is written, and the source's rows and sync row go.
     */
    suspend fun refreshWindow(targetConnectionKey: String, sourceConnectionKey: String, loadedAtMillis: Long, savedAtMillis: Long)

    /** The epg_sync_metadata row of a connection, or null when its guide was never stored. */
    suspend fun getEpgSyncInfo(connectionKey: String): EpgSyncMetadata?

    /**
     * Channel rows of a statement over catalog_channels; [args] bind in order (the connection key,
     * then the ids of its IN list).
     */
    suspend fun queryChannels(sql: String, args: Array<out Any>): List<CatalogChannelEntity>

    /** Runs a statement that returns no rows; [args] bind in order (text, or numbers as long). */
    suspend fun execute(sql: String, args: Array<out Any>)

    /** Deletes the guide rows and guide sync rows of each connection key given (XMLTV staging leftovers). */
    suspend fun deletePayload(connectionKeys: List<String>)

    /** Caches a movie's details (the app's JSON of MovieInfo), saved now. */
    suspend fun updateVodInfo(connectionKey: String, contentId: String, info: MovieInfo)

    /** Caches a series' seasons and episodes (the app's JSON of SeriesInfo), saved now. */
    suspend fun updateSeriesInfo(connectionKey: String, contentId: String, info: SeriesInfo)

    /** Deletes the cached movie and series details whose item is no longer in the connection's catalog. */
    suspend fun deleteOrphanedDetails(connectionKey: String)

    /** Every guide row of a connection, by channel and start time. */
    suspend fun getProgramsForConnection(connectionKey: String): List<EpgProgramEntity>

    /** Deletes the catalog, details and catalog sync row of every other connection. */
    suspend fun deleteOtherConnections(connectionKey: String)
}
