package app.catalog4

/**
 * Counts are totals for one snapshot; lastLoadedAtMillis is null when no load time is known.
 */
data class CategoryDiagnosticsSnapshot(
    val totalLiveGroups: Int,
    val totalLiveChannels: Int,
    val totalVodGroups: Int,
    val totalCatalogItems: Int,
    val totalHomeRows: Int,
    val lastLoadedAtMillis: Long?,
    val totalMovieItems: Int,
    val totalSeriesItems: Int
)
