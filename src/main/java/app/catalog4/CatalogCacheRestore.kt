/*
 * Restores a connection's catalog from the cache database. When a guide is required, it first
 * refuses any connection that has no stored guide sync info. It then passes the string forms of
 * the enabled category ids to CatalogRestoreCoroutine.restore inside a coroutine scope.
 */
package app.catalog4

import android.content.Context
import com.trextv.iptv.data.catalog.CatalogCacheDatabase
import kotlinx.coroutines.coroutineScope

/**
 * The startup restore from the cache database (CatalogRestoreCoroutine's partial restore: the
 * requested channels first, then the startup set). With [requireGuide], a connection whose guide
 * was never stored counts as not cached. Null when the cache cannot serve the connection.
 */
suspend fun Context.restoreFromCacheDl(connectionKey: String, requireGuide: Boolean, enabledCategoryIds: List<Any?>): CatalogLoadResult? {
    val context = this
    if (requireGuide && CatalogCacheDatabase.getCatalogCacheDatabase(context).catalogDao().getEpgSyncInfo(connectionKey) == null) {
        return null
    }
    return coroutineScope {
        // Null category ids are dropped, and the rest are passed on as strings.
        with(CatalogRestoreCoroutine) { restore(context, connectionKey, true, enabledCategoryIds.mapNotNull { it?.toString() }) }
    }
}
