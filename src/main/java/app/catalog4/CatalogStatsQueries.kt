package app.catalog4

import com.trextv.iptv.data.catalog.CatalogDao

// The guide counts CatalogStatsLoader reads, in the order of EpgDiagnosticsSnapshot's fields (the
// same counts app.catalog.EpgManager.load takes from one getProgramsForConnection).

/** Channels of the connection with a programme that ends after [nowMillis]. */
suspend fun CatalogDao.countCurrentConfigEntries(connectionKey: String, nowMillis: Long): Int =
    getProgramsForConnection(connectionKey).filter { it.endTime > nowMillis }.distinctBy { it.channelId }.size

/** The connection's guide rows. */
suspend fun CatalogDao.countCurrentConfigSources(connectionKey: String): Int =
    getProgramsForConnection(connectionKey).size

/** The earliest programme start of the connection's guide, or null when it has none. */
suspend fun CatalogDao.guideRows(connectionKey: String): Long? =
    getProgramsForConnection(connectionKey).minOfOrNull { it.startTime }

/** The latest programme end of the connection's guide, or null when it has none. */
suspend fun CatalogDao.programRows(connectionKey: String): Long? =
    getProgramsForConnection(connectionKey).maxOfOrNull { it.endTime }
