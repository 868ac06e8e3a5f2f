/*
 * Point-in-time view of the category and EPG cache ages, whether each refresh is running, and how
 * long the last refresh of each took, where known.
 */
package app.catalog4

data class PerformanceDiagnosticsSnapshot(
    val categoryCacheAgeMillis: Long?,
    val epgCacheAgeMillis: Long?,
    val categoryRefreshRunning: Boolean,
    val epgRefreshRunning: Boolean,
    val lastCategoryRefreshDurationMillis: Long? = null,
    val lastEpgRefreshDurationMillis: Long? = null
)
