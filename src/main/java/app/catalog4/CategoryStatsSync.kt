/*
 * Builds a fresh CategoryDiagnosticsSnapshot for one category from five count queries. Each query
 * runs through withTransaction on the catalog DAO's database with the flags true and false. Each
 * result is cast to Number and then narrowed to Int. The previous snapshot serves as the fallback
 * when the category has no cache entry.
 */
package app.catalog4

import android.content.Context
import app.catalog2.CatalogQueryAction
import com.trextv.iptv.data.catalog.CatalogCacheDatabase

/**
 * previousStats is only read, never changed, and is returned as is on the fallback path.
 */
class CategoryStatsSync(
    private val context: Context,
    private val categoryId: String,
    private val previousStats: CategoryDiagnosticsSnapshot,
) {
    /**
     * The five withTransaction calls run one after another in argument order. A result that is not
     * a Number makes its cast throw ClassCastException. toInt narrows a larger count, for example
     * a Long above Int.MAX_VALUE, rather than failing.
     */
    suspend fun load(): CategoryDiagnosticsSnapshot {
        val repository = CatalogCacheDatabase.getCatalogCacheDatabase(context).catalogDao()
        // Without cached metadata for the category the previous snapshot is kept.
        val metadata = repository.getCacheEntry(categoryId)
            ?: return previousStats

        // The counts are recomputed each call, while homeRows and visibleVodGroups are copied
        // from previousStats; lastSyncMillis comes from the cached metadata.
        return CategoryDiagnosticsSnapshot(
            liveChannels = (withTransaction(
                repository.database,
                CatalogQueryAction(categoryId, 12),
                true,
                false
            ) as Number).toInt(),
            liveGroups = (withTransaction(repository.database, CatalogQueryAction(categoryId, 11), true, false) as Number).toInt(),
            movies = (withTransaction(
                repository.database,
                CatalogContentQuery(categoryId, 1, "MOVIE"),
                true,
                false
            ) as Number).toInt(),
            series = (withTransaction(
                repository.database,
                CatalogContentQuery(categoryId, 1, "TV_SHOW"),
                true,
                false
            ) as Number).toInt(),
            catalogItems = (withTransaction(repository.database, CatalogQueryAction(categoryId, 10), true, false) as Number).toInt(),
            homeRows = previousStats.homeRows,
            visibleVodGroups = previousStats.visibleVodGroups,
            lastSyncMillis = metadata.loadedAtMillis,
        )
    }
}
