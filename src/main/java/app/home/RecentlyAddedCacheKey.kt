package app.home

/**
 * Compared by data-class equality over load time, item count, and first and last ids.
 */
data class RecentlyAddedCacheKey(
    val loadedAtMillis: Long?,
    val itemCount: Int,
    val firstItemId: String?,
    val lastItemId: String?,
)
