/*
 * Gathers a storage snapshot of the catalog cache: on-disk sizes of the main, WAL and
 * shared-memory database files, counts of abandoned staging rows and detail rows from the DAO, and
 * the last compaction time kept in shared preferences.
 */
package app.catalog4

import android.content.Context
import com.trextv.iptv.data.catalog.CatalogCacheDatabase

internal class CacheStatsCollector(private val appContext: Context) {
    suspend operator fun invoke(): StorageDiagnosticsSnapshot {
        val context = appContext.applicationContext
        val dao = CatalogCacheDatabase.getCatalogCacheDatabase(context).catalogDao()
        val dbFile = context.getDatabasePath("catalog_cache.db")
        val wal = context.getDatabasePath("catalog_cache.db-wal")
        val shm = context.getDatabasePath("catalog_cache.db-shm")
        // A missing file counts as zero bytes, so the total stays defined before the database is
        // first created.
        val mainBytes = if (dbFile.exists()) dbFile.length() else 0L
        val walBytes = if (wal.exists()) wal.length() else 0L
        val shmBytes = if (shm.exists()) shm.length() else 0L
        val prefs = context.getSharedPreferences("catalog_cache_maintenance", Context.MODE_PRIVATE)
        // A stored zero or negative value means no compaction was recorded and becomes null.
        val lastCompactAt = prefs.getLong("last_compact_at", 0L).takeIf { it > 0L }
        return StorageDiagnosticsSnapshot(
            databaseBytes = mainBytes,
            walBytes = walBytes,
            shmBytes = shmBytes,
            totalDatabaseBytes = mainBytes + walBytes + shmBytes,
            abandonedStagingPrograms = dao.countAbandonedProgramStaging(),
            abandonedStagingMetadataRows = dao.countAbandonedMetadataStaging(),
            movieDetailRows = dao.countMovieDetails(),
            seriesDetailRows = dao.countSeriesDetails(),
            lastCompactedAtMillis = lastCompactAt
        )
    }
}
