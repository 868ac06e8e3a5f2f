/*
 * Defines the on-disk schema for a local catalog and program-guide cache, with every table keyed
 * first by connectionKey so one file can hold data for several connections side by side. Room
 * drives the class: on a fresh file it calls createAllTables and then onCreate, and on each open
 * it calls onOpen. When the stored version differs from 5, onPreMigrate runs before the migrations
 * and onPostMigrate after them, and onValidateSchema then compares each live table with the
 * expected shape. dropAllTables serves destructive resets, after which the create path runs again.
 * The identity hash written in createAllTables must match the one passed to the base constructor,
 * or Room treats the schema as changed.
 */
package app.catalog4

import androidx.room.RoomOpenDelegate
import androidx.room.util.TableInfo
import androidx.room.util.TableInfo.Companion.read
import androidx.room.util.dropFtsSyncTriggers
import androidx.sqlite.SQLiteConnection
import androidx.sqlite.execSQL
import com.trextv.iptv.data.catalog.CatalogCacheDatabase_Impl

/**
 * Room compares identityHash with the hash stored in room_master_table to catch schema edits made
 * without a version bump, and accepts legacyIdentityHash as an older form of the same check; the
 * version 5 value is what selects which migrations run when an existing file is older.
 */
class CatalogSchemaCallback(
    val `database`: CatalogCacheDatabase_Impl,
) : RoomOpenDelegate(
    identityHash = "acbaa15d5bdd83dcb5e461976456b342",
    version = 5,
    legacyIdentityHash = "4435ddab1baa63c6b3621ec5a0e1c823",
) {
    /**
     * Builds every table and index on an empty file and then records the identity hash; each
     * statement uses IF NOT EXISTS, so running it again over existing objects leaves them and
     * their rows untouched.
     */
    public override fun createAllTables(connection: SQLiteConnection) {
        // One row per connection, since connectionKey alone is the primary key; saving metadata
        // for the same key again with a plain INSERT fails, so callers must replace or update
        // instead.
        connection.execSQL("CREATE TABLE IF NOT EXISTS `epg_sync_metadata` (`connectionKey` TEXT NOT NULL, `loadedAtMillis` INTEGER NOT NULL, `savedAtMillis` INTEGER NOT NULL, PRIMARY KEY(`connectionKey`))")
        // The five-column key means two guide entries on the same channel with the same start and
        // end but different titles are both kept, while an exact repeat of all five values
        // collides; thumbnailUrl is the only column here allowed to be NULL.
        connection.execSQL("CREATE TABLE IF NOT EXISTS `epg_programs` (`connectionKey` TEXT NOT NULL, `channelId` TEXT NOT NULL, `startTime` INTEGER NOT NULL, `endTime` INTEGER NOT NULL, `title` TEXT NOT NULL, `description` TEXT NOT NULL, `thumbnailUrl` TEXT, `rating` TEXT NOT NULL, `genre` TEXT NOT NULL, `source` TEXT NOT NULL, `savedAtMillis` INTEGER NOT NULL, PRIMARY KEY(`connectionKey`, `channelId`, `startTime`, `endTime`, `title`))")
        // SQLite can use a composite index only from its leftmost column, so this one serves
        // lookups that fix connectionKey and channelId and then range over startTime, for example
        // entries starting between 1000 and 2000 on one channel.
        connection.execSQL("CREATE INDEX IF NOT EXISTS `index_epg_programs_connectionKey_channelId_startTime` ON `epg_programs` (`connectionKey`, `channelId`, `startTime`)")
        connection.execSQL("CREATE INDEX IF NOT EXISTS `index_epg_programs_connectionKey_channelId_endTime` ON `epg_programs` (`connectionKey`, `channelId`, `endTime`)")
        // Without channelId in the middle, this index lets a query filter or delete by end time
        // across every channel of one connection, such as all entries with endTime below a cutoff.
        connection.execSQL("CREATE INDEX IF NOT EXISTS `index_epg_programs_connectionKey_endTime` ON `epg_programs` (`connectionKey`, `endTime`)")
        // Account fields sit beside the sync timestamps in this per-connection row; accountExpDate
        // and both connection counts are NOT NULL INTEGER, so an unknown value has to be stored as
        // some number rather than as NULL.
        connection.execSQL("CREATE TABLE IF NOT EXISTS `catalog_sync_metadata` (`connectionKey` TEXT NOT NULL, `loadedAtMillis` INTEGER NOT NULL, `savedAtMillis` INTEGER NOT NULL, `accountStatus` TEXT NOT NULL, `accountExpDate` INTEGER NOT NULL, `accountActiveConnections` INTEGER NOT NULL, `accountMaxConnections` INTEGER NOT NULL, PRIMARY KEY(`connectionKey`))")
        // Channels are unique per connection by id; position and number are separate integer
        // columns, and the two boolean-like flags are stored as INTEGER.
        connection.execSQL("CREATE TABLE IF NOT EXISTS `catalog_channels` (`connectionKey` TEXT NOT NULL, `id` TEXT NOT NULL, `position` INTEGER NOT NULL, `name` TEXT NOT NULL, `number` INTEGER NOT NULL, `logoUrl` TEXT NOT NULL, `category` TEXT NOT NULL, `isAdult` INTEGER NOT NULL, `hasEpgMapping` INTEGER NOT NULL, `epgChannelId` TEXT NOT NULL, PRIMARY KEY(`connectionKey`, `id`))")
        connection.execSQL("CREATE INDEX IF NOT EXISTS `index_catalog_channels_connectionKey_position` ON `catalog_channels` (`connectionKey`, `position`)")
        connection.execSQL("CREATE INDEX IF NOT EXISTS `index_catalog_channels_connectionKey_category` ON `catalog_channels` (`connectionKey`, `category`)")
        // Holds the list entries for one connection; recentlyAddedAtMillis is the only nullable
        // column, imdbScore is the only REAL column, and genres live in one encoded TEXT value
        // rather than a child table.
        connection.execSQL("CREATE TABLE IF NOT EXISTS `catalog_content` (`connectionKey` TEXT NOT NULL, `id` TEXT NOT NULL, `position` INTEGER NOT NULL, `title` TEXT NOT NULL, `description` TEXT NOT NULL, `posterUrl` TEXT NOT NULL, `backdropUrl` TEXT NOT NULL, `year` INTEGER NOT NULL, `rating` TEXT NOT NULL, `imdbScore` REAL NOT NULL, `duration` TEXT NOT NULL, `genresEncoded` TEXT NOT NULL, `type` TEXT NOT NULL, `isAdult` INTEGER NOT NULL, `recentlyAddedAtMillis` INTEGER, `playbackUrl` TEXT NOT NULL, `seriesId` TEXT NOT NULL, PRIMARY KEY(`connectionKey`, `id`))")
        connection.execSQL("CREATE INDEX IF NOT EXISTS `index_catalog_content_connectionKey_position` ON `catalog_content` (`connectionKey`, `position`)")
        connection.execSQL("CREATE INDEX IF NOT EXISTS `index_catalog_content_connectionKey_type` ON `catalog_content` (`connectionKey`, `type`)")
        // Rows whose recentlyAddedAtMillis is NULL are still indexed; in an ascending scan SQLite
        // places them before every non-NULL time.
        connection.execSQL("CREATE INDEX IF NOT EXISTS `index_catalog_content_connectionKey_recentlyAddedAtMillis` ON `catalog_content` (`connectionKey`, `recentlyAddedAtMillis`)")
        // Details are kept as one JSON text blob per content id and connection, so a change to
        // that payload's structure needs no schema change or migration.
        connection.execSQL("CREATE TABLE IF NOT EXISTS `catalog_movie_details` (`connectionKey` TEXT NOT NULL, `contentId` TEXT NOT NULL, `savedAtMillis` INTEGER NOT NULL, `payloadJson` TEXT NOT NULL, PRIMARY KEY(`connectionKey`, `contentId`))")
        // Pairing connectionKey with savedAtMillis lets a connection's oldest detail rows be found
        // in index order, for example to drop entries saved before a cutoff.
        connection.execSQL("CREATE INDEX IF NOT EXISTS `index_catalog_movie_details_connectionKey_savedAtMillis` ON `catalog_movie_details` (`connectionKey`, `savedAtMillis`)")
        // Mirrors the movie-details table column for column, with its own savedAtMillis index.
        connection.execSQL("CREATE TABLE IF NOT EXISTS `catalog_series_details` (`connectionKey` TEXT NOT NULL, `contentId` TEXT NOT NULL, `savedAtMillis` INTEGER NOT NULL, `payloadJson` TEXT NOT NULL, PRIMARY KEY(`connectionKey`, `contentId`))")
        connection.execSQL("CREATE INDEX IF NOT EXISTS `index_catalog_series_details_connectionKey_savedAtMillis` ON `catalog_series_details` (`connectionKey`, `savedAtMillis`)")
        // isLocked is stored as INTEGER; categories are ordered per connection through the
        // position index below.
        connection.execSQL("CREATE TABLE IF NOT EXISTS `catalog_channel_categories` (`connectionKey` TEXT NOT NULL, `id` TEXT NOT NULL, `position` INTEGER NOT NULL, `name` TEXT NOT NULL, `isLocked` INTEGER NOT NULL, PRIMARY KEY(`connectionKey`, `id`))")
        connection.execSQL("CREATE INDEX IF NOT EXISTS `index_catalog_channel_categories_connectionKey_position` ON `catalog_channel_categories` (`connectionKey`, `position`)")
        // Links categories to channels within one connection; the three-column key lets one
        // channel belong to many categories but only once to each.
        connection.execSQL("CREATE TABLE IF NOT EXISTS `catalog_channel_category_members` (`connectionKey` TEXT NOT NULL, `categoryId` TEXT NOT NULL, `channelId` TEXT NOT NULL, `position` INTEGER NOT NULL, PRIMARY KEY(`connectionKey`, `categoryId`, `channelId`))")
        // Lists one category's channels in position order; the second index goes the other way,
        // finding every category that holds a given channel.
        connection.execSQL("CREATE INDEX IF NOT EXISTS `index_catalog_channel_category_members_connectionKey_categoryId_position` ON `catalog_channel_category_members` (`connectionKey`, `categoryId`, `position`)")
        connection.execSQL("CREATE INDEX IF NOT EXISTS `index_catalog_channel_category_members_connectionKey_channelId` ON `catalog_channel_category_members` (`connectionKey`, `channelId`)")
        // Room reads this single-row table on later opens to compare the stored hash with
        // identityHash.
        connection.execSQL("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)")
        // The fixed id 42 with INSERT OR REPLACE keeps exactly one row, so re-running creation
        // overwrites the hash instead of adding a second row.
        connection.execSQL("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, 'acbaa15d5bdd83dcb5e461976456b342')")
    }

    /**
     * Drops the nine data tables; SQLite removes each table's indexes along with it, and
     * room_master_table is not touched here. Room follows this with createAllTables to rebuild an
     * empty schema.
     */
    public override fun dropAllTables(connection: SQLiteConnection) {
        connection.execSQL("DROP TABLE IF EXISTS `epg_sync_metadata`")
        connection.execSQL("DROP TABLE IF EXISTS `epg_programs`")
        connection.execSQL("DROP TABLE IF EXISTS `catalog_sync_metadata`")
        connection.execSQL("DROP TABLE IF EXISTS `catalog_channels`")
        connection.execSQL("DROP TABLE IF EXISTS `catalog_content`")
        connection.execSQL("DROP TABLE IF EXISTS `catalog_movie_details`")
        connection.execSQL("DROP TABLE IF EXISTS `catalog_series_details`")
        connection.execSQL("DROP TABLE IF EXISTS `catalog_channel_categories`")
        connection.execSQL("DROP TABLE IF EXISTS `catalog_channel_category_members`")
    }

    /**
     * Empty: nothing extra runs after the tables are first created, so a new file holds no data
     * rows.
     */
    public override fun onCreate(connection: SQLiteConnection) {
    }

    /**
     * Runs on every open, fresh or existing, after creation or migration has finished.
     */
    public override fun onOpen(connection: SQLiteConnection) {
        // Passes the opened connection to the database object so its invalidation tracking is set
        // up before queries on these tables run.
        database.initInvalidationTracker(connection)
    }

    /**
     * Runs before any migration step on an existing file.
     */
    public override fun onPreMigrate(connection: SQLiteConnection) {
        // Room's helper removes the triggers it keeps for full-text-search content syncing, so
        // migrations can alter tables without them firing; this schema declares no full-text
        // tables.
        dropFtsSyncTriggers(connection)
    }

    /**
     * Empty: no cleanup runs after migrations, and schema validation comes next.
     */
    public override fun onPostMigrate(connection: SQLiteConnection) {
    }

    /**
     * Runs after migrations to confirm the file matches this version. Each table is checked in
     * turn by building the expected TableInfo, reading the live one, and comparing the two; the
     * first mismatch returns a failure at once, so later tables are not checked in that call.
     */
    public override fun onValidateSchema(connection: SQLiteConnection): RoomOpenDelegate.ValidationResult {
        // Each Column is given name, declared type, NOT NULL flag, 1-based position in the primary
        // key (0 when outside it), default value (none here) and origin marker 1.
        val _columnsEpgSyncMetadata: MutableMap<String, TableInfo.Column> = mutableMapOf()
        // Position 1 marks connectionKey as the sole key column, matching PRIMARY
        // KEY(connectionKey) in createAllTables.
        _columnsEpgSyncMetadata.put("connectionKey", TableInfo.Column("connectionKey", "TEXT", true, 1, null, 1))
        _columnsEpgSyncMetadata.put("loadedAtMillis", TableInfo.Column("loadedAtMillis", "INTEGER", true, 0, null, 1))
        _columnsEpgSyncMetadata.put("savedAtMillis", TableInfo.Column("savedAtMillis", "INTEGER", true, 0, null, 1))
        // No table in this schema declares foreign keys, so every foreign-key set stays empty; a
        // constraint added in SQL but not here would fail validation.
        val _foreignKeysEpgSyncMetadata: MutableSet<TableInfo.ForeignKey> = mutableSetOf()
        val _indicesEpgSyncMetadata: MutableSet<TableInfo.Index> = mutableSetOf()
        val _infoEpgSyncMetadata: TableInfo = TableInfo("epg_sync_metadata", _columnsEpgSyncMetadata, _foreignKeysEpgSyncMetadata, _indicesEpgSyncMetadata)
        val _existingEpgSyncMetadata: TableInfo = read(connection, "epg_sync_metadata")
        // TableInfo equality covers name, columns, foreign keys and indexes, so adding or renaming
        // an index in SQL without changing it here also counts as a mismatch.
        if (!(_infoEpgSyncMetadata == _existingEpgSyncMetadata)) {
            // The failure message names the table and its entity class and prints the expected and
            // found structures one after the other, which is the quickest way to see which column
            // or index differs.
            return RoomOpenDelegate.ValidationResult(false,
                    "epg_sync_metadata(com.trextv.iptv.data.catalog.EpgSyncMetadataEntity).\n Expected:\n" +
                        _infoEpgSyncMetadata + "\n Found:\n" + _existingEpgSyncMetadata)
        }
        val _columnsEpgPrograms: MutableMap<String, TableInfo.Column> = mutableMapOf()
        // Key positions 1 through 5 must follow the order of the PRIMARY KEY clause:
        // connectionKey, channelId, startTime, endTime, title.
        _columnsEpgPrograms.put("connectionKey", TableInfo.Column("connectionKey", "TEXT", true, 1, null, 1))
        _columnsEpgPrograms.put("channelId", TableInfo.Column("channelId", "TEXT", true, 2, null, 1))
        _columnsEpgPrograms.put("startTime", TableInfo.Column("startTime", "INTEGER", true, 3, null, 1))
        _columnsEpgPrograms.put("endTime", TableInfo.Column("endTime", "INTEGER", true, 4, null, 1))
        _columnsEpgPrograms.put("title", TableInfo.Column("title", "TEXT", true, 5, null, 1))
        _columnsEpgPrograms.put("description", TableInfo.Column("description", "TEXT", true, 0, null, 1))
        // NOT NULL is false here alone among this table's columns, matching the SQL where
        // thumbnailUrl lacks NOT NULL.
        _columnsEpgPrograms.put("thumbnailUrl", TableInfo.Column("thumbnailUrl", "TEXT", false, 0, null, 1))
        _columnsEpgPrograms.put("rating", TableInfo.Column("rating", "TEXT", true, 0, null, 1))
        _columnsEpgPrograms.put("genre", TableInfo.Column("genre", "TEXT", true, 0, null, 1))
        _columnsEpgPrograms.put("source", TableInfo.Column("source", "TEXT", true, 0, null, 1))
        _columnsEpgPrograms.put("savedAtMillis", TableInfo.Column("savedAtMillis", "INTEGER", true, 0, null, 1))
        val _foreignKeysEpgPrograms: MutableSet<TableInfo.ForeignKey> = mutableSetOf()
        val _indicesEpgPrograms: MutableSet<TableInfo.Index> = mutableSetOf()
        // Index entries give name, unique flag (false for every index here), column list and one
        // sort order per column, so the two lists must be the same length.
        _indicesEpgPrograms.add(TableInfo.Index("index_epg_programs_connectionKey_channelId_startTime", false, listOf("connectionKey", "channelId", "startTime"), listOf("ASC", "ASC", "ASC")))
        _indicesEpgPrograms.add(TableInfo.Index("index_epg_programs_connectionKey_channelId_endTime", false, listOf("connectionKey", "channelId", "endTime"), listOf("ASC", "ASC", "ASC")))
        _indicesEpgPrograms.add(TableInfo.Index("index_epg_programs_connectionKey_endTime", false, listOf("connectionKey", "endTime"), listOf("ASC", "ASC")))
        val _infoEpgPrograms: TableInfo = TableInfo("epg_programs", _columnsEpgPrograms, _foreignKeysEpgPrograms, _indicesEpgPrograms)
        // Same read-and-compare step as above, now for the guide entries table.
        val _existingEpgPrograms: TableInfo = read(connection, "epg_programs")
        if (!(_infoEpgPrograms == _existingEpgPrograms)) {
            return RoomOpenDelegate.ValidationResult(false,
                    "epg_programs(com.trextv.iptv.data.catalog.EpgProgramEntity).\n Expected:\n" +
                        _infoEpgPrograms + "\n Found:\n" + _existingEpgPrograms)
        }
        // Seven columns with only connectionKey in the key; the four account columns are all
        // non-key and NOT NULL.
        val _columnsCatalogSyncMetadata: MutableMap<String, TableInfo.Column> = mutableMapOf()
        _columnsCatalogSyncMetadata.put("connectionKey", TableInfo.Column("connectionKey", "TEXT", true, 1, null, 1))
        _columnsCatalogSyncMetadata.put("loadedAtMillis", TableInfo.Column("loadedAtMillis", "INTEGER", true, 0, null, 1))
        _columnsCatalogSyncMetadata.put("savedAtMillis", TableInfo.Column("savedAtMillis", "INTEGER", true, 0, null, 1))
        _columnsCatalogSyncMetadata.put("accountStatus", TableInfo.Column("accountStatus", "TEXT", true, 0, null, 1))
        _columnsCatalogSyncMetadata.put("accountExpDate", TableInfo.Column("accountExpDate", "INTEGER", true, 0, null, 1))
        _columnsCatalogSyncMetadata.put("accountActiveConnections", TableInfo.Column("accountActiveConnections", "INTEGER", true, 0, null, 1))
        _columnsCatalogSyncMetadata.put("accountMaxConnections", TableInfo.Column("accountMaxConnections", "INTEGER", true, 0, null, 1))
        val _foreignKeysCatalogSyncMetadata: MutableSet<TableInfo.ForeignKey> = mutableSetOf()
        val _indicesCatalogSyncMetadata: MutableSet<TableInfo.Index> = mutableSetOf()
        val _infoCatalogSyncMetadata: TableInfo = TableInfo("catalog_sync_metadata", _columnsCatalogSyncMetadata, _foreignKeysCatalogSyncMetadata, _indicesCatalogSyncMetadata)
        val _existingCatalogSyncMetadata: TableInfo = read(connection, "catalog_sync_metadata")
        if (!(_infoCatalogSyncMetadata == _existingCatalogSyncMetadata)) {
            return RoomOpenDelegate.ValidationResult(false,
                    "catalog_sync_metadata(com.trextv.iptv.data.catalog.CatalogSyncMetadataEntity).\n Expected:\n" +
                        _infoCatalogSyncMetadata + "\n Found:\n" + _existingCatalogSyncMetadata)
        }
        // Two key columns, connectionKey at 1 and id at 2, matching PRIMARY KEY(connectionKey,
        // id).
        val _columnsCatalogChannels: MutableMap<String, TableInfo.Column> = mutableMapOf()
        _columnsCatalogChannels.put("connectionKey", TableInfo.Column("connectionKey", "TEXT", true, 1, null, 1))
        _columnsCatalogChannels.put("id", TableInfo.Column("id", "TEXT", true, 2, null, 1))
        _columnsCatalogChannels.put("position", TableInfo.Column("position", "INTEGER", true, 0, null, 1))
        _columnsCatalogChannels.put("name", TableInfo.Column("name", "TEXT", true, 0, null, 1))
        _columnsCatalogChannels.put("number", TableInfo.Column("number", "INTEGER", true, 0, null, 1))
        _columnsCatalogChannels.put("logoUrl", TableInfo.Column("logoUrl", "TEXT", true, 0, null, 1))
        _columnsCatalogChannels.put("category", TableInfo.Column("category", "TEXT", true, 0, null, 1))
        _columnsCatalogChannels.put("isAdult", TableInfo.Column("isAdult", "INTEGER", true, 0, null, 1))
        _columnsCatalogChannels.put("hasEpgMapping", TableInfo.Column("hasEpgMapping", "INTEGER", true, 0, null, 1))
        _columnsCatalogChannels.put("epgChannelId", TableInfo.Column("epgChannelId", "TEXT", true, 0, null, 1))
        val _foreignKeysCatalogChannels: MutableSet<TableInfo.ForeignKey> = mutableSetOf()
        val _indicesCatalogChannels: MutableSet<TableInfo.Index> = mutableSetOf()
        // Both channel indexes lead with connectionKey, like every index in this schema.
        _indicesCatalogChannels.add(TableInfo.Index("index_catalog_channels_connectionKey_position", false, listOf("connectionKey", "position"), listOf("ASC", "ASC")))
        _indicesCatalogChannels.add(TableInfo.Index("index_catalog_channels_connectionKey_category", false, listOf("connectionKey", "category"), listOf("ASC", "ASC")))
        val _infoCatalogChannels: TableInfo = TableInfo("catalog_channels", _columnsCatalogChannels, _foreignKeysCatalogChannels, _indicesCatalogChannels)
        val _existingCatalogChannels: TableInfo = read(connection, "catalog_channels")
        if (!(_infoCatalogChannels == _existingCatalogChannels)) {
            return RoomOpenDelegate.ValidationResult(false,
                    "catalog_channels(com.trextv.iptv.data.catalog.CatalogChannelEntity).\n Expected:\n" +
                        _infoCatalogChannels + "\n Found:\n" + _existingCatalogChannels)
        }
        // Seventeen columns must line up exactly with the catalog_content SQL; a column added to
        // one side only fails here.
        val _columnsCatalogContent: MutableMap<String, TableInfo.Column> = mutableMapOf()
        _columnsCatalogContent.put("connectionKey", TableInfo.Column("connectionKey", "TEXT", true, 1, null, 1))
        _columnsCatalogContent.put("id", TableInfo.Column("id", "TEXT", true, 2, null, 1))
        _columnsCatalogContent.put("position", TableInfo.Column("position", "INTEGER", true, 0, null, 1))
        _columnsCatalogContent.put("title", TableInfo.Column("title", "TEXT", true, 0, null, 1))
        _columnsCatalogContent.put("description", TableInfo.Column("description", "TEXT", true, 0, null, 1))
        _columnsCatalogContent.put("posterUrl", TableInfo.Column("posterUrl", "TEXT", true, 0, null, 1))
        _columnsCatalogContent.put("backdropUrl", TableInfo.Column("backdropUrl", "TEXT", true, 0, null, 1))
        _columnsCatalogContent.put("year", TableInfo.Column("year", "INTEGER", true, 0, null, 1))
        _columnsCatalogContent.put("rating", TableInfo.Column("rating", "TEXT", true, 0, null, 1))
        _columnsCatalogContent.put("imdbScore", TableInfo.Column("imdbScore", "REAL", true, 0, null, 1))
        _columnsCatalogContent.put("duration", TableInfo.Column("duration", "TEXT", true, 0, null, 1))
        _columnsCatalogContent.put("genresEncoded", TableInfo.Column("genresEncoded", "TEXT", true, 0, null, 1))
        _columnsCatalogContent.put("type", TableInfo.Column("type", "TEXT", true, 0, null, 1))
        _columnsCatalogContent.put("isAdult", TableInfo.Column("isAdult", "INTEGER", true, 0, null, 1))
        // The nullable recentlyAddedAtMillis is the one column in this table with the NOT NULL
        // flag set to false.
        _columnsCatalogContent.put("recentlyAddedAtMillis", TableInfo.Column("recentlyAddedAtMillis", "INTEGER", false, 0, null, 1))
        _columnsCatalogContent.put("playbackUrl", TableInfo.Column("playbackUrl", "TEXT", true, 0, null, 1))
        _columnsCatalogContent.put("seriesId", TableInfo.Column("seriesId", "TEXT", true, 0, null, 1))
        val _foreignKeysCatalogContent: MutableSet<TableInfo.ForeignKey> = mutableSetOf()
        val _indicesCatalogContent: MutableSet<TableInfo.Index> = mutableSetOf()
        _indicesCatalogContent.add(TableInfo.Index("index_catalog_content_connectionKey_position", false, listOf("connectionKey", "position"), listOf("ASC", "ASC")))
        _indicesCatalogContent.add(TableInfo.Index("index_catalog_content_connectionKey_type", false, listOf("connectionKey", "type"), listOf("ASC", "ASC")))
        // This index covers the nullable column, matching the third index created for
        // catalog_content.
        _indicesCatalogContent.add(TableInfo.Index("index_catalog_content_connectionKey_recentlyAddedAtMillis", false, listOf("connectionKey", "recentlyAddedAtMillis"), listOf("ASC", "ASC")))
        val _infoCatalogContent: TableInfo = TableInfo("catalog_content", _columnsCatalogContent, _foreignKeysCatalogContent, _indicesCatalogContent)
        val _existingCatalogContent: TableInfo = read(connection, "catalog_content")
        if (!(_infoCatalogContent == _existingCatalogContent)) {
            return RoomOpenDelegate.ValidationResult(false,
                    "catalog_content(com.trextv.iptv.data.catalog.CatalogContentEntity).\n Expected:\n" +
                        _infoCatalogContent + "\n Found:\n" + _existingCatalogContent)
        }
        // Movie details: two key columns, a timestamp and the JSON payload, plus one index.
        val _columnsCatalogMovieDetails: MutableMap<String, TableInfo.Column> = mutableMapOf()
        _columnsCatalogMovieDetails.put("connectionKey", TableInfo.Column("connectionKey", "TEXT", true, 1, null, 1))
        _columnsCatalogMovieDetails.put("contentId", TableInfo.Column("contentId", "TEXT", true, 2, null, 1))
        _columnsCatalogMovieDetails.put("savedAtMillis", TableInfo.Column("savedAtMillis", "INTEGER", true, 0, null, 1))
        _columnsCatalogMovieDetails.put("payloadJson", TableInfo.Column("payloadJson", "TEXT", true, 0, null, 1))
        val _foreignKeysCatalogMovieDetails: MutableSet<TableInfo.ForeignKey> = mutableSetOf()
        val _indicesCatalogMovieDetails: MutableSet<TableInfo.Index> = mutableSetOf()
        _indicesCatalogMovieDetails.add(TableInfo.Index("index_catalog_movie_details_connectionKey_savedAtMillis", false, listOf("connectionKey", "savedAtMillis"), listOf("ASC", "ASC")))
        val _infoCatalogMovieDetails: TableInfo = TableInfo("catalog_movie_details", _columnsCatalogMovieDetails, _foreignKeysCatalogMovieDetails, _indicesCatalogMovieDetails)
        val _existingCatalogMovieDetails: TableInfo = read(connection, "catalog_movie_details")
        if (!(_infoCatalogMovieDetails == _existingCatalogMovieDetails)) {
            return RoomOpenDelegate.ValidationResult(false,
                    "catalog_movie_details(com.trextv.iptv.data.catalog.CatalogMovieDetailEntity).\n Expected:\n" +
                        _infoCatalogMovieDetails + "\n Found:\n" + _existingCatalogMovieDetails)
        }
        // Built the same way as the movie-details check, against its own table name.
        val _columnsCatalogSeriesDetails: MutableMap<String, TableInfo.Column> = mutableMapOf()
        _columnsCatalogSeriesDetails.put("connectionKey", TableInfo.Column("connectionKey", "TEXT", true, 1, null, 1))
        _columnsCatalogSeriesDetails.put("contentId", TableInfo.Column("contentId", "TEXT", true, 2, null, 1))
        _columnsCatalogSeriesDetails.put("savedAtMillis", TableInfo.Column("savedAtMillis", "INTEGER", true, 0, null, 1))
        _columnsCatalogSeriesDetails.put("payloadJson", TableInfo.Column("payloadJson", "TEXT", true, 0, null, 1))
        val _foreignKeysCatalogSeriesDetails: MutableSet<TableInfo.ForeignKey> = mutableSetOf()
        val _indicesCatalogSeriesDetails: MutableSet<TableInfo.Index> = mutableSetOf()
        _indicesCatalogSeriesDetails.add(TableInfo.Index("index_catalog_series_details_connectionKey_savedAtMillis", false, listOf("connectionKey", "savedAtMillis"), listOf("ASC", "ASC")))
        val _infoCatalogSeriesDetails: TableInfo = TableInfo("catalog_series_details", _columnsCatalogSeriesDetails, _foreignKeysCatalogSeriesDetails, _indicesCatalogSeriesDetails)
        val _existingCatalogSeriesDetails: TableInfo = read(connection, "catalog_series_details")
        if (!(_infoCatalogSeriesDetails == _existingCatalogSeriesDetails)) {
            return RoomOpenDelegate.ValidationResult(false,
                    "catalog_series_details(com.trextv.iptv.data.catalog.CatalogSeriesDetailEntity).\n Expected:\n" +
                        _infoCatalogSeriesDetails + "\n Found:\n" + _existingCatalogSeriesDetails)
        }
        // Categories: the key is connectionKey then id, and isLocked is a non-key INTEGER.
        val _columnsCatalogChannelCategories: MutableMap<String, TableInfo.Column> = mutableMapOf()
        _columnsCatalogChannelCategories.put("connectionKey", TableInfo.Column("connectionKey", "TEXT", true, 1, null, 1))
        _columnsCatalogChannelCategories.put("id", TableInfo.Column("id", "TEXT", true, 2, null, 1))
        _columnsCatalogChannelCategories.put("position", TableInfo.Column("position", "INTEGER", true, 0, null, 1))
        _columnsCatalogChannelCategories.put("name", TableInfo.Column("name", "TEXT", true, 0, null, 1))
        _columnsCatalogChannelCategories.put("isLocked", TableInfo.Column("isLocked", "INTEGER", true, 0, null, 1))
        val _foreignKeysCatalogChannelCategories: MutableSet<TableInfo.ForeignKey> = mutableSetOf()
        val _indicesCatalogChannelCategories: MutableSet<TableInfo.Index> = mutableSetOf()
        _indicesCatalogChannelCategories.add(TableInfo.Index("index_catalog_channel_categories_connectionKey_position", false, listOf("connectionKey", "position"), listOf("ASC", "ASC")))
        val _infoCatalogChannelCategories: TableInfo = TableInfo("catalog_channel_categories", _columnsCatalogChannelCategories, _foreignKeysCatalogChannelCategories, _indicesCatalogChannelCategories)
        val _existingCatalogChannelCategories: TableInfo = read(connection, "catalog_channel_categories")
        if (!(_infoCatalogChannelCategories == _existingCatalogChannelCategories)) {
            return RoomOpenDelegate.ValidationResult(false,
                    "catalog_channel_categories(com.trextv.iptv.data.catalog.CatalogChannelCategoryEntity).\n Expected:\n" +
                        _infoCatalogChannelCategories + "\n Found:\n" + _existingCatalogChannelCategories)
        }
        // Membership rows have three key columns, so channelId carries key position 3.
        val _columnsCatalogChannelCategoryMembers: MutableMap<String, TableInfo.Column> = mutableMapOf()
        _columnsCatalogChannelCategoryMembers.put("connectionKey", TableInfo.Column("connectionKey", "TEXT", true, 1, null, 1))
        _columnsCatalogChannelCategoryMembers.put("categoryId", TableInfo.Column("categoryId", "TEXT", true, 2, null, 1))
        // Position 3 here must match channelId being third in PRIMARY KEY(connectionKey,
        // categoryId, channelId).
        _columnsCatalogChannelCategoryMembers.put("channelId", TableInfo.Column("channelId", "TEXT", true, 3, null, 1))
        _columnsCatalogChannelCategoryMembers.put("position", TableInfo.Column("position", "INTEGER", true, 0, null, 1))
        val _foreignKeysCatalogChannelCategoryMembers: MutableSet<TableInfo.ForeignKey> = mutableSetOf()
        val _indicesCatalogChannelCategoryMembers: MutableSet<TableInfo.Index> = mutableSetOf()
        // Three columns need three ASC entries; the next index needs two.
        _indicesCatalogChannelCategoryMembers.add(TableInfo.Index("index_catalog_channel_category_members_connectionKey_categoryId_position", false, listOf("connectionKey", "categoryId", "position"), listOf("ASC", "ASC", "ASC")))
        _indicesCatalogChannelCategoryMembers.add(TableInfo.Index("index_catalog_channel_category_members_connectionKey_channelId", false, listOf("connectionKey", "channelId"), listOf("ASC", "ASC")))
        val _infoCatalogChannelCategoryMembers: TableInfo = TableInfo("catalog_channel_category_members", _columnsCatalogChannelCategoryMembers, _foreignKeysCatalogChannelCategoryMembers, _indicesCatalogChannelCategoryMembers)
        val _existingCatalogChannelCategoryMembers: TableInfo = read(connection, "catalog_channel_category_members")
        if (!(_infoCatalogChannelCategoryMembers == _existingCatalogChannelCategoryMembers)) {
            return RoomOpenDelegate.ValidationResult(false,
                    "catalog_channel_category_members(com.trextv.iptv.data.catalog.CatalogChannelCategoryMemberEntity).\n Expected:\n" +
                        _infoCatalogChannelCategoryMembers + "\n Found:\n" + _existingCatalogChannelCategoryMembers)
        }
        // Reached only when all nine tables matched; a null message marks success.
        return RoomOpenDelegate.ValidationResult(true, null)
    }
}
