package app.catalog4

import com.trextv.iptv.data.catalog.CatalogCacheDatabase_Impl

/**
 * Keeps the EPG tables for each connection key; every method here works on whole connections.
 */
class GuideRepository(
    val database: CatalogCacheDatabase_Impl,
) {
    private val programDao = database.catalogDao()

    suspend fun replaceChannelPrograms(
        connectionKey: String,
        window: CatalogSyncMetadata,
        sources: ArrayList<CatalogChannelEntity>,
        channels: ArrayList<CatalogContentEntity>,
        programs: ArrayList<CatalogChannelCategoryEntity>,
        windows: ArrayList<CategoryLink>,
    ) {
        // The connection's catalog is cleared first so that the new rows never mix with stale ones.
        programDao.replaceCatalogSnapshot(connectionKey, window, sources, channels, programs, windows)
    }

    // Moves the EPG data of the requested connection over to the target connection.
    suspend fun refreshWindow(
        targetConnectionKey: String,
        requestedConnectionKey: String,
        windowStartMillis: Long,
        windowEndMillis: Long,
    ) {
        // The target's rows go first, then the requested key's are copied over and removed.
        programDao.refreshWindow(targetConnectionKey, requestedConnectionKey, windowStartMillis, windowEndMillis)
    }

    suspend fun deleteByConnection(connectionKey: String) {
        programDao.deleteByConnection(connectionKey)
    }

    suspend fun loadProgramsForConnection(connectionKey: String) =
        programDao.getProgramsForConnection(connectionKey)

}
