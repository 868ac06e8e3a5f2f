/*
 * Gathers guide diagnostics for one config key into an EpgDiagnosticsSnapshot by running five DAO
 * queries one after another on the catalog cache database.
 */
package app.catalog4

import android.content.Context
import com.trextv.iptv.data.catalog.CatalogCacheDatabase

class CatalogStatsLoader(
    private val context: Context,
    private val mode: Int,
    private val query: String,
    private val timestampMs: Long
) {
    /**
     * mode is passed through unchanged as totalChannels, and timestampMs only filters the first
     * count; lastSyncMillis is null when no sync info exists for the key.
     */
    suspend fun load(): EpgDiagnosticsSnapshot {
        val dao = CatalogCacheDatabase.getCatalogCacheDatabase(context).catalogDao()
        val firstCount = dao.countCurrentConfigEntries(query, timestampMs)
        val secondCount = dao.countCurrentConfigSources(query)
        val thirdCount = dao.guideRows(query)
        val fourthCount = dao.programRows(query)
        val latestEntry = dao.getEpgSyncInfo(query)
        return EpgDiagnosticsSnapshot(
            totalChannels = mode,
            channelsWithGuide = firstCount,
            guideRowCount = secondCount,
            earliestProgramMillis = thirdCount,
            latestProgramMillis = fourthCount,
            lastSyncMillis = latestEntry?.loadedAtMillis
        )
    }
}
