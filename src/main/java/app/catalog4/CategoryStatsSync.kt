package app.catalog4

import android.content.Context
import app.catalog2.CatalogQueryAction
import com.trextv.iptv.data.catalog.CatalogCacheDatabase

/**
 * Builds a fresh diagnostics snapshot for one category, falling back to previousStats when nothing
 * is cached.
 */
class CategoryStatsSync(
    private val context: Context,
    private val categoryId: String,
    private val previousStats: CategoryDiagnosticsSnapshot,
) {
    /**
     * Each count is cast through Number before toInt, so a Long or Int result both work; a
     * non-numeric result throws ClassCastException.
     */
    suspend fun load(): CategoryDiagnosticsSnapshot {
        val repository = CatalogCacheDatabase.getInstance(context).catalogDao()
        // Without cached metadata for the category the previous snapshot is kept.
        val metadata = repository.clearConnection(categoryId)
            ?: return previousStats

        // The counts are recomputed each call, while totalHomeRows and cachedEpgRows are copied
        // from previousStats; loadedAtMillis comes from the cached metadata.
        return CategoryDiagnosticsSnapshot(
            liveCount = (withTransaction(
                repository.database,
                CatalogQueryAction(categoryId, query = 12),
                true,
                false
            ) as Number).toInt(),
            vodCount = (withTransaction(repository.database, CatalogQueryAction(categoryId, query = 11), true, false) as Number).toInt(),
            movieCount = (withTransaction(
                repository.database,
                CatalogContentQuery(categoryId, 1, "MOVIE"),
                true,
                false
            ) as Number).toInt(),
            seriesCount = (withTransaction(
                repository.database,
                CatalogContentQuery(categoryId, 1, "TV_SHOW"),
                true,
                false
            ) as Number).toInt(),
            totalVodGroups = (withTransaction(repository.database, CatalogQueryAction(categoryId, query = 10), true, false) as Number).toInt(),
            totalHomeRows = previousStats.totalHomeRows,
            cachedEpgRows = previousStats.cachedEpgRows,
            loadedAtMillis = metadata.loadedAtMillis,
        )
    }
}
