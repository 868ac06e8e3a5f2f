/*
 * Holds database file sizes, leftover and cached row counts, and the last compaction time, with
 * counts defaulting to zero and the time to null.
 */
package app.catalog4

data class StorageDiagnosticsSnapshot(
    val databaseBytes: Long = 0L,
    val walBytes: Long = 0L,
    val shmBytes: Long = 0L,
    val totalDatabaseBytes: Long = 0L,
    val abandonedStagingPrograms: Int = 0,
    val abandonedStagingMetadataRows: Int = 0,
    val movieDetailRows: Int = 0,
    val seriesDetailRows: Int = 0,
    val lastCompactedAtMillis: Long? = null,
)
