package app.home

/**
 * Pairs a cached list of item ids with the key it was built for.
 */
data class RecentlyAddedCache(
    val key: RecentlyAddedCacheKey,
    val itemIds: List<String>,
)
