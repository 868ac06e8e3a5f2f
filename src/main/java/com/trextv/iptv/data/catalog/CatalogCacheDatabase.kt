/*
 * Declares the Room database for the catalog cache and holds its process-wide instance and an
 * occasional compaction routine. getCatalogCacheDatabase creates the single instance on first use.
 * compactCatalogCache uses that instance to checkpoint the WAL, VACUUM and checkpoint again. Runs
 * are throttled by a timestamp in SharedPreferences and kept from overlapping by a flag set under
 * the companion's lock. A schema version change drops and recreates the database instead of
 * migrating, so the cached data is lost and must be fetched again.
 */
package com.trextv.iptv.data.catalog

import android.content.Context
import android.util.Log
import androidx.room.Database
import androidx.room.Room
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
import app.catalog4.JournalSizeCallback

/**
 * The catalog cache (catalog_cache.db): the catalog snapshot per connection, the guide, and the
 * cached movie and series details. One instance per process, through [getCatalogCacheDatabase].
 */
@Database(
    entities = [
        EpgSyncMetadata::class,
        EpgProgramEntity::class,
        CatalogSyncMetadata::class,
        CatalogChannelEntity::class,
        CatalogContentEntity::class,
        CatalogMovieDetailEntity::class,
        CatalogSeriesDetailEntity::class,
        CatalogChannelCategoryEntity::class,
        CategoryLink::class,
    ],
    version = 5,
    exportSchema = false,
)
abstract class CatalogCacheDatabase : RoomDatabase() {
    abstract fun catalogDao(): CatalogDao

    companion object {
        /**
         * Volatile, so a thread that reads the instance outside the lock sees it once it is
         * published.
         */
        @Volatile
        var instance: CatalogCacheDatabase? = null

        // Set while a compaction runs, so a second caller returns at once.
        @Volatile
        var isCompacting = false

        /**
         * Runs the checkpoints and VACUUM on the calling thread and blocks it until they finish.
         * For example, with a one-day minIntervalMillis and the last compaction ten hours ago, the
         * call returns before taking the lock.
         */
        fun compactCatalogCache(
            context: Context,
            reason: String,
            minIntervalMillis: Long
        ) {
            // The application context is used for both the prefs and the database, so the context
            // passed in is not kept.
            val appContext = context.applicationContext
            val prefs = appContext.getSharedPreferences("catalog_cache_maintenance", Context.MODE_PRIVATE)
            val now = System.currentTimeMillis()
            // A missing key reads as 0, so the first ever call passes the interval check for any
            // interval shorter than the current epoch time.
            val last = prefs.getLong("last_compact_at", 0L)
            // Cheap check outside the lock skips most calls; it is repeated inside the lock because
            // another thread may have finished a compaction meanwhile.
            if (now - last < minIntervalMillis) return
            synchronized(this) {
                // The flag is cleared in finally, so a failed compaction never leaves later calls
                // blocked.
                if (CatalogCacheDatabase.isCompacting) return
                val innerLast = prefs.getLong("last_compact_at", 0L)
                if (now - innerLast < minIntervalMillis) return
                // The flag is set inside the lock, but the work runs outside it.
                // getCatalogCacheDatabase locks the same companion, so a long vacuum does not
                // block it.
                CatalogCacheDatabase.isCompacting = true
            }
            try {
                val started = System.currentTimeMillis()
                val database = getCatalogCacheDatabase(appContext)
                val db = database.openHelper.writableDatabase
                runCatching {
                    db.query("PRAGMA wal_checkpoint(TRUNCATE)").use { cursor ->
                        while (cursor.moveToNext()) Unit
                    }
                }.onFailure {
                    Log.w("CatalogCacheDatabase", "Catalog cache WAL checkpoint failed reason=$reason", it)
                }
                runCatching {
                    // VACUUM rebuilds the whole database file and cannot run inside an open
                    // transaction.
                    db.execSQL("VACUUM")
                }.onFailure {
                    Log.w("CatalogCacheDatabase", "Catalog cache vacuum failed reason=$reason", it)
                    // A failed vacuum returns without recording the time, so the next call tries again
                    // instead of waiting a full interval.
                    return
                }
                // The second checkpoint truncates the WAL that VACUUM itself grew, so the file on
                // disk shrinks.
                runCatching {
                    db.query("PRAGMA wal_checkpoint(TRUNCATE)").use { cursor ->
                        while (cursor.moveToNext()) Unit
                    }
                }.onFailure {
                    Log.w("CatalogCacheDatabase", "Catalog cache WAL checkpoint failed reason=$reason", it)
                }
                // The timestamp is written only after a successful vacuum, even if either checkpoint
                // failed.
                prefs.edit().putLong("last_compact_at", System.currentTimeMillis()).apply()
                android.util.Log.i(
                    "CatalogCacheDatabase",
                    "CATALOG_CACHE_COMPACTED reason=$reason elapsedMs=${System.currentTimeMillis() - started}"
                )
            } finally {
                synchronized(this) {
                    CatalogCacheDatabase.isCompacting = false
                }
            }
        }

        fun getCatalogCacheDatabase(context: Context): CatalogCacheDatabase {
            // Double-checked creation keeps a single Room instance per process; the application
            // context avoids holding an Activity.
            return CatalogCacheDatabase.instance ?: synchronized(this) {
                // fallbackToDestructiveMigration drops all tables when the stored version differs
                // from 5 and no migration exists, so the cache is rebuilt instead of failing to
                // open. JournalSizeCallback runs on every open.
                CatalogCacheDatabase.instance ?: Room.databaseBuilder(
                    context.applicationContext,
                    CatalogCacheDatabase::class.java,
                    "catalog_cache.db"
                )
                    .fallbackToDestructiveMigration()
                    .addCallback(JournalSizeCallback())
                    .build()
                    .also { CatalogCacheDatabase.instance = it }
            }
        }
    }
}
