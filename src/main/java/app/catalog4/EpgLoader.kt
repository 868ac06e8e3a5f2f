/*
 * Runs one guide import through EpgPruner.importEpg in the repository's current load mode. When
 * the UI should follow it, the import is wrapped in CatalogRepository's guide-refreshing flag, and
 * its outcome or error is written into the repository state.
 */
package app.catalog4

import android.content.Context
import android.util.Log
import app.model.Channel

/** A guide load (EpgPruner.importEpg in the mode set) for one connection, shown in the state when [updateUi]. */
object EpgLoader {
    suspend fun load(
        context: Context,
        config: ProviderConfig,
        channels: List<Channel>,
        connection: String,
        next: Map<String, Any>,
        forceReload: Boolean,
        updateUi: Boolean,
    ): Int {
        // Each EPG id value is turned into text, e.g. a value 42 becomes "42".
        val epgIds = next.mapValues { it.value.toString() }
        // Without updateUi an import failure propagates to the caller, and the state is left
        // untouched.
        if (!updateUi) return EpgPruner.importEpg(context, config, channels, connection, epgIds, CatalogRepository.epgLoadMode, forceReload)
        CatalogRepository.setGuideRefreshing(true)
        return try {
            val stored = EpgPruner.importEpg(context, config, channels, connection, epgIds, CatalogRepository.epgLoadMode, forceReload)
            val now = System.currentTimeMillis()
            // On success the error clears, the load time keeps its old value when no sync info is
            // stored, and a retry time appears only while the cool-down still lies ahead.
            CatalogRepository.state = CatalogRepository.state.copy(
                epgErrorMessage = null,
                lastEpgLoadAtMillis = EpgPruner.lastLoadedAt(context, connection) ?: CatalogRepository.state.lastEpgLoadAtMillis,
                epgNextRetryAtMillis = EpgPruner.cooldownUntil.takeIf { it > now },
            )
            stored
        } catch (e: Exception) {
            Log.w("CatalogRepository", "GUIDE_REFRESH_FAILED mode=${CatalogRepository.epgLoadMode}", e)
            // A failed import shows its message and reports 0 stored; the finally clears the
            // refreshing flag on both paths.
            CatalogRepository.state = CatalogRepository.state.copy(epgErrorMessage = e.toDisplayMessage())
            0
        } finally {
            CatalogRepository.setGuideRefreshing(false)
        }
    }
}
