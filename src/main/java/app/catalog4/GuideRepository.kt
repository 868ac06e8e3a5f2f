package app.catalog4

import com.trextv.iptv.data.catalog.CatalogCacheDatabase_Impl

/**
 * Keeps the EPG tables for each connection key; every method here works on whole connections.
 */
class GuideRepository(
    val database: CatalogCacheDatabase_Impl,
) {
    private val programDao = database.epgProgramDao()
    private val cleanupDao = database.epgCleanupDao()
    private val batchDao = database.epgProgramBatchDao()
    private val metaDao = database.catalogCacheMetaDao()
    private val auxDao = database.catalogAuxOperationsDao()

    suspend fun replaceChannelPrograms(
        connectionKey: String,
        window: CatalogCacheEntry,
        sources: ArrayList<EpgSourceEntity>,
        channels: ArrayList<EpgChannelEntity>,
        programs: ArrayList<EpgProgramEntity>,
        windows: ArrayList<EpgChannelWindowEntity>,
    ) {
        // Programs, sources, channels, windows and meta for the connection are cleared first so
        // that later upserts never mix with stale rows.
        cleanupDao.deleteProgramsForConnection(connectionKey)
        cleanupDao.deleteSourcesForConnection(connectionKey)
        cleanupDao.deleteChannelsForConnection(connectionKey)
        cleanupDao.deleteWindowsForConnection(connectionKey)
        cleanupDao.deleteMetaForConnection(connectionKey)
        metaDao.upsert(window)
        // Upserts go in chunks of 500 rows, with programs at 200, so each batch stays small; empty
        // lists issue no calls.
        sources.chunked(500).forEach { batchDao.upsertSources(it) }
        channels.chunked(500).forEach { batchDao.upsertChannels(it) }
        programs.chunked(200).forEach { batchDao.upsertPrograms(it) }
        windows.chunked(500).forEach { batchDao.upsertWindows(it) }
    }

    // Moves the EPG data of the requested connection over to the target connection.
    suspend fun refreshWindow(
        targetConnectionKey: String,
        requestedConnectionKey: String,
        windowStartMillis: Long,
        windowEndMillis: Long,
    ) {
        // Clears the target first so that rows reassigned from the requested key do not collide
        // with old target rows.
        deleteByConnection(targetConnectionKey)
        database.epgLifecycleDao().reassignConnection(targetConnectionKey, requestedConnectionKey)
        database.epgChannelWindowDao().upsert(
            EpgChannelWindowEntity(targetConnectionKey, windowStartMillis, windowEndMillis),
        )
        // Runs after the reassign, so it only removes leftovers still under the requested key,
        // along with its window row.
        deleteByConnection(requestedConnectionKey)
        database.epgChannelWindowDao().deleteForConnection(requestedConnectionKey)
    }

    suspend fun deleteByConnection(connectionKey: String) {
        auxDao.deleteEpgForConnection(connectionKey)
    }

    suspend fun loadProgramsForConnection(connectionKey: String) =
        programDao.getProgramsForConnection(connectionKey)
}
