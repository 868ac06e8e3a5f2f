/*
 * Runs a DeleteExpiredEpgQuery for one category over the fromTime to toTime window, through
 * withTransaction on the catalog DAO's database with the flags false and true.
 */
package app.catalog4

import android.content.Context
import com.trextv.iptv.data.catalog.CatalogCacheDatabase

class CategoryRefreshSync(
    private val context: Context,
    private val categoryId: String,
    private val fromTime: Long,
    private val toTime: Long,
) {
    /**
     * The withTransaction result is discarded, so callers see only completion or a propagated
     * exception.
     */
    suspend fun run() {
        val repository = CatalogCacheDatabase.getCatalogCacheDatabase(context).catalogDao()
        withTransaction(
            repository.database,
            DeleteExpiredEpgQuery(categoryId, fromTime, toTime),
            false,
            true
        )
    }
}
