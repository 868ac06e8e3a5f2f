package app.catalog4

/**
 * Counts are totals for one snapshot; lastSyncMillis is null when no load time is known.
 */
data class CategoryDiagnosticsSnapshot(
    val liveGroups: Int,
    val liveChannels: Int,
    val visibleVodGroups: Int,
    val catalogItems: Int,
    val homeRows: Int,
    val lastSyncMillis: Long?,
    val movies: Int,
    val series: Int
)
