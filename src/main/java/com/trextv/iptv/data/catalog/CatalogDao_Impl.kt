/*
 * Implements the catalog cache DAO by sending every method through read or write, which hand a
 * block a Room connection. Most blocks are prebuilt query objects built from a connection key and
 * a handler number; a few methods build and step their SQL inline. write wraps its block in one
 * transaction, and exec lets each step of a multi-step method (snapshot replacement, window
 * refresh, payload and orphan deletes) reuse that transaction's connection, so all the steps apply
 * or none do. The insert adapters are created once per DAO and shared by all writes, and the
 * program queries size their IN list to the number of channel ids.
 */
package com.trextv.iptv.data.catalog

import androidx.room.RoomDatabase
import androidx.room.util.appendPlaceholders
import androidx.room.util.performSuspending
import androidx.sqlite.SQLiteConnection
import app.catalog2.CacheMaintenanceQuery
import app.catalog2.CatalogQueryAction
import androidx.room.util.getColumnIndexOrThrow
import app.catalog4.CatalogChannelCategoryEntity
import app.catalog4.CatalogChannelEntity
import app.catalog4.CatalogContentEntity
import app.catalog4.CatalogContentQuery
import app.catalog4.CatalogEntityInsertAdapter
import app.catalog4.CatalogMovieDetailEntity
import app.catalog4.CatalogRepository2
import app.catalog4.CatalogQuery
import app.catalog4.CatalogSeriesDetailEntity
import app.catalog4.CatalogSyncMetadata
import app.catalog4.CategoryLink
import app.catalog4.DetailQuery
import app.catalog4.EpgProgramEntity
import app.catalog4.EpgProgramQuery
import app.catalog4.EpgSyncMetadata
import app.model.MovieInfo
import app.model.SeriesInfo

/** [CatalogDao] over the query bodies and insert adapters of the catalog cache. */
class CatalogDao_Impl(private val __db: RoomDatabase) : CatalogDao {
    /**
     * Returns the same database the constructor received, the one read and write open their
     * connections on.
     */
    override val database: RoomDatabase get() = __db

    /**
     * Each adapter is built once with its own selector and reused by every insert below; each
     * field is only ever handed the entity type its name pairs it with.
     */
    private val __insertAdapterOfEpgSyncMetadata = CatalogEntityInsertAdapter(0)
    private val __insertAdapterOfEpgProgramEntity = CatalogEntityInsertAdapter(1)
    private val __insertAdapterOfCatalogSyncMetadata = CatalogEntityInsertAdapter(2)
    private val __insertAdapterOfCatalogChannelEntity = CatalogEntityInsertAdapter(3)
    private val __insertAdapterOfCatalogContentEntity = CatalogEntityInsertAdapter(4)
    private val __insertAdapterOfCatalogMovieDetailEntity = CatalogEntityInsertAdapter(5)
    private val __insertAdapterOfCatalogSeriesDetailEntity = CatalogEntityInsertAdapter(6)
    private val __insertAdapterOfCatalogChannelCategoryEntity = CatalogEntityInsertAdapter(7)
    private val __insertAdapterOfCategoryLink = CatalogEntityInsertAdapter(8)

    /**
     * Runs the block on a read-only connection outside any transaction. The block arrives as Any
     * so the prebuilt query objects can be passed directly; the cast requires each one to be a
     * function of the connection, and a mismatched result type R shows up only where the caller
     * uses the value.
     */
    @Suppress("UNCHECKED_CAST")
    private suspend fun <R> read(block: Any): R =
        performSuspending(__db, true, false, block as (SQLiteConnection) -> R)

    /**
     * Runs the block on a writable connection inside one transaction, so every step of a
     * multi-step method commits together, or none does if any step throws.
     */
    private suspend fun <R> write(block: (SQLiteConnection) -> R): R =
        performSuspending(__db, false, true, block)

    /**
     * Runs a query object on the connection the caller already holds, so it joins the caller's
     * transaction instead of opening another; no caller here uses its return value.
     */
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

    /**
     * A null result from the count query becomes 0, so callers always get a number; the same holds
     * for the other counts below.
     */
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

    /**
     * Differs from findSeriesDetail only in the last DetailQuery argument and the result type;
     * maxCreatedAtEpochMillis goes to the query unchanged.
     */
    override suspend fun findMovieDetail(connectionKey: String, contentId: String, maxCreatedAtEpochMillis: Long): CatalogMovieDetailEntity? =
        read(DetailQuery(connectionKey, contentId, maxCreatedAtEpochMillis, 0))

    override suspend fun findSeriesDetail(connectionKey: String, contentId: String, maxCreatedAtEpochMillis: Long): CatalogSeriesDetailEntity? =
        read(DetailQuery(connectionKey, contentId, maxCreatedAtEpochMillis, 1))

    override suspend fun getProgramsInWindow(connectionKey: String, channelIds: List<String>, fromMillis: Long, toMillis: Long): List<EpgProgramEntity> {
        // connectionKey is parameter 1, the ids take parameters 2 to n+1, and the two times
        // follow: with three ids, fromMillis binds at 5 and toMillis at 6.
        val sql = StringBuilder("SELECT * FROM epg_programs WHERE connectionKey = ? AND channelId IN (")
        // An empty channelIds list yields IN (), which SQLite accepts and which matches no row.
        appendPlaceholders(sql, channelIds.size)
        // This is an overlap test: with a window of 10:30 to 12:00, a 10:00 to 11:00 program is
        // returned, but one ending exactly at 10:30 is not.
        sql.append(") AND endTime > ? AND startTime < ? ORDER BY channelId ASC, startTime ASC")
        // The ids are copied into a new ArrayList, so later changes to the caller's list cannot
        // alter the bound values; the size tells the query how many placeholders precede the
        // times.
        return read(EpgProgramQuery(sql.toString(), connectionKey, ArrayList(channelIds), channelIds.size, fromMillis, toMillis))
    }

    override suspend fun getProgramsAt(connectionKey: String, channelIds: List<String>, atMillis: Long): List<EpgProgramEntity> {
        val sql = StringBuilder("SELECT * FROM epg_programs WHERE connectionKey = ? AND channelId IN (")
        appendPlaceholders(sql, channelIds.size)
        // Returns a program only when atMillis falls in [startTime, endTime): a program running
        // 20:00 to 21:00 is returned at 20:00 but not at 21:00.
        sql.append(") AND startTime <= ? AND endTime > ? ORDER BY channelId ASC, startTime ASC")
        return read(CatalogQuery(sql.toString(), connectionKey, ArrayList(channelIds), channelIds.size, atMillis, 1))
    }

    override suspend fun upsertProgramRelations(programs: List<EpgProgramEntity>) {
        // The whole list goes in within one transaction, so a failing row leaves none of the list
        // written.
        write { __insertAdapterOfEpgProgramEntity.insert(it, programs) }
    }

    override suspend fun deleteByConnection(connectionKey: String) {
        // Handler 9 is the same step refreshWindow and deletePayload run for a key.
        write { exec(CatalogQueryAction(connectionKey, 9), it) }
    }

    override suspend fun upsertEpgSyncInfo(syncInfo: EpgSyncMetadata) {
        write { __insertAdapterOfEpgSyncMetadata.insert(it, syncInfo) }
    }

    override suspend fun refreshWindow(targetConnectionKey: String, sourceConnectionKey: String, loadedAtMillis: Long, savedAtMillis: Long) {
        write { connection ->
            exec(CatalogQueryAction(targetConnectionKey, 9), connection)
            exec(CatalogContentQuery(targetConnectionKey, 2, sourceConnectionKey), connection)
            // The target's sync row gets the two times passed in; the time of this call is not
            // used.
            __insertAdapterOfEpgSyncMetadata.insert(connection, EpgSyncMetadata(targetConnectionKey, loadedAtMillis, savedAtMillis))
            // The source is removed only after the step that takes its key has run; 9 then 2 is
            // the same pair deletePayload runs for each key.
            exec(CatalogQueryAction(sourceConnectionKey, 9), connection)
            exec(CatalogQueryAction(sourceConnectionKey, 2), connection)
        }
    }

    override suspend fun getEpgSyncInfo(connectionKey: String): EpgSyncMetadata? =
        read(CatalogQueryAction(connectionKey, 8))

    override suspend fun queryChannels(sql: String, args: Array<out Any>): List<CatalogChannelEntity> =
        read<List<CatalogChannelEntity>> { connection: SQLiteConnection ->
            connection.prepare(sql).use { statement ->
                bind(statement, args)
                // Columns are found by name, so the SQL may list them in any order but must return
                // all ten, or getColumnIndexOrThrow throws before any row is read.
                val key = getColumnIndexOrThrow(statement, "connectionKey")
                val id = getColumnIndexOrThrow(statement, "id")
                val position = getColumnIndexOrThrow(statement, "position")
                val name = getColumnIndexOrThrow(statement, "name")
                val number = getColumnIndexOrThrow(statement, "number")
                val logoUrl = getColumnIndexOrThrow(statement, "logoUrl")
                val category = getColumnIndexOrThrow(statement, "category")
                val isAdult = getColumnIndexOrThrow(statement, "isAdult")
                val hasEpgMapping = getColumnIndexOrThrow(statement, "hasEpgMapping")
                val epgChannelId = getColumnIndexOrThrow(statement, "epgChannelId")
                val rows = ArrayList<CatalogChannelEntity>()
                // use closes the statement when the block ends, including when a getter throws.
                while (statement.step()) {
                    // Flags become Booleans by a nonzero test (0 gives false, 1 or 2 gives true);
                    // position and number are read as Long and narrowed to Int.
                    rows.add(
                        CatalogChannelEntity(
                            statement.getText(key), statement.getText(id), statement.getLong(position).toInt(),
                            statement.getText(name), statement.getLong(number).toInt(), statement.getText(logoUrl),
                            statement.getText(category), statement.getLong(isAdult) != 0L,
                            statement.getLong(hasEpgMapping) != 0L, statement.getText(epgChannelId),
                        ),
                    )
                }
                rows
            }
        }

    override suspend fun execute(sql: String, args: Array<out Any>) {
        // The statement is stepped once, inside a write transaction, and nothing it returns is
        // read.
        write { connection -> connection.prepare(sql).use { statement -> bind(statement, args); statement.step() } }
    }

    private fun bind(statement: androidx.sqlite.SQLiteStatement, args: Array<out Any>) {
        // SQLite parameters start at 1. arrayOf("k", 3, 2.7, true) binds text "k", long 3, long 2
        // (toLong drops the fraction) and text "true", since Boolean is not a Number.
        args.forEachIndexed { index, value ->
            when (value) {
                is Number -> statement.bindLong(index + 1, value.toLong())
                else -> statement.bindText(index + 1, value.toString())
            }
        }
    }

    override suspend fun deletePayload(connectionKeys: List<String>) {
        write { connection ->
            for (key in connectionKeys) {
                // Each key gets both steps in turn, all inside one transaction; an empty list runs
                // no step.
                exec(CatalogQueryAction(key, 9), connection)
                exec(CatalogQueryAction(key, 2), connection)
            }
        }
    }

    override suspend fun updateVodInfo(connectionKey: String, contentId: String, info: MovieInfo) {
        // The time stamp and the serialized info are produced before write, so a serialization
        // failure never opens a transaction.
        val entity = CatalogMovieDetailEntity(connectionKey, contentId, System.currentTimeMillis(), CatalogRepository2.serializeVodInfo(info))
        write { __insertAdapterOfCatalogMovieDetailEntity.insert(it, entity) }
    }

    override suspend fun updateSeriesInfo(connectionKey: String, contentId: String, info: SeriesInfo) {
        val entity = CatalogSeriesDetailEntity(connectionKey, contentId, System.currentTimeMillis(), CatalogRepository2.serializeSeriesInfo(info))
        write { __insertAdapterOfCatalogSeriesDetailEntity.insert(it, entity) }
    }

    override suspend fun deleteOrphanedDetails(connectionKey: String) {
        write { connection ->
            exec(CatalogQueryAction(connectionKey, 13), connection)
            exec(CatalogQueryAction(connectionKey, 19), connection)
        }
    }

    override suspend fun getProgramsForConnection(connectionKey: String): List<EpgProgramEntity> =
        read<List<EpgProgramEntity>> { connection: SQLiteConnection ->
            connection.prepare("SELECT * FROM epg_programs WHERE connectionKey = ? ORDER BY channelId ASC, startTime ASC").use { statement ->
                statement.bindText(1, connectionKey)
                // Positions in this list are the indexes used below (0 is connectionKey, 10 is
                // savedAtMillis), so a new column must be added here and in the constructor call
                // in step.
                val columns = listOf(
                    "connectionKey", "channelId", "startTime", "endTime", "title", "description", "thumbnailUrl",
                    "rating", "genre", "source", "savedAtMillis",
                ).map { getColumnIndexOrThrow(statement, it) }
                val rows = ArrayList<EpgProgramEntity>()
                while (statement.step()) {
                    // Reads the text column at position i of the list above, for the row step has
                    // just moved to.
                    val text = { i: Int -> statement.getText(columns[i]) }
                    rows.add(
                        EpgProgramEntity(
                            text(0), text(1), statement.getLong(columns[2]), statement.getLong(columns[3]), text(4), text(5),
                            if (statement.isNull(columns[6])) null else text(6), text(7), text(8), text(9), statement.getLong(columns[10]),
                        ),
                    )
                }
                rows
            }
        }

    override suspend fun deleteOtherConnections(connectionKey: String) {
        write { connection ->
            // Content, movie details, members, categories, series details, sync row, channels.
            for (handler in listOf(14, 15, 16, 17, 18, 20, 21)) exec(CatalogQueryAction(connectionKey, handler), connection)
        }
    }
}
