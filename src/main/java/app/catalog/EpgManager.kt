/*
 * Gives settings a guide diagnostics snapshot that is read lazily. Each read of diagnostics
 * compares the current provider key and guide load time with the pair last read for. Only when
 * they differ does it launch a background reload, whose result replaces the observable snapshot.
 * Until that reload finishes, callers get the previous snapshot, which starts as an empty one with
 * zero channels.
 */
package app.catalog

import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.setValue
import app.catalog4.CatalogRepository
import app.catalog4.EpgDiagnosticsSnapshot
import com.trextv.iptv.data.catalog.CatalogCacheDatabase
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/** What settings shows of the cached guide of the provider in use. */
object EpgManager {
    /**
     * Compose state, so composables that read diagnostics recompose when the background load
     * assigns a new snapshot.
     */
    private var snapshot by mutableStateOf(EpgDiagnosticsSnapshot(totalChannels = 0))

    /** The provider key and guide load time [snapshot] was read for. */
    private var loadedFor: Pair<String, Long?>? = null

    /** When the guide of the provider in use was last loaded, or null. */
    val lastGuideLoadMillis: Long? get() = CatalogRepository.state.lastEpgLoadAtMillis

    /**
     * The cached guide's counts: channels with programmes still to come, programme rows, the first
     * start and last end, and its last load. Read again from the cache (in the background; the
     * value is observable) whenever the provider or its guide load time changed since the last read.
     */
    val diagnostics: EpgDiagnosticsSnapshot
        get() {
            val context = CatalogRepository.appContext
            val key = CatalogRepository.currentConfigKey()
            val stamp = key to lastGuideLoadMillis
            if (context != null && stamp != loadedFor) {
                // Set before the launch, so repeated reads during recomposition start only one
                // load per stamp. A failed load is not tried again for the same stamp, because
                // loadedFor already matches it.
                loadedFor = stamp
                CatalogRepository.scope.launch {
                    runCatching { withContext(Dispatchers.IO) { load(context, key) } }.onSuccess { snapshot = it }
                }
            }
            return snapshot
        }

    private suspend fun load(context: android.content.Context, key: String): EpgDiagnosticsSnapshot {
        val dao = CatalogCacheDatabase.getCatalogCacheDatabase(context).catalogDao()
        val programs = dao.getProgramsForConnection(key)
        val now = System.currentTimeMillis()
        // channelsWithGuide counts distinct channels with a programme ending after now: rows for
        // channel A ending at 9 and 11 and for B ending at 8, read at 10, count 1, while
        // guideRowCount still counts all three rows.
        return EpgDiagnosticsSnapshot(
            totalChannels = CatalogRepository.state.data.channels.size,
            channelsWithGuide = programs.filter { it.endTime > now }.distinctBy { it.channelId }.size,
            guideRowCount = programs.size,
            earliestProgramMillis = programs.minOfOrNull { it.startTime },
            latestProgramMillis = programs.maxOfOrNull { it.endTime },
            lastSyncMillis = dao.getEpgSyncInfo(key)?.loadedAtMillis,
        )
    }
}
