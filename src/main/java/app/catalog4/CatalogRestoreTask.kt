/*
 * Runs one of three catalog cache jobs, chosen by which public constructor built it: a delayed
 * catalog restore for a config key, a content library read for one content type, or a guide window
 * copy between two connection keys. Each constructor fixes an integer variant and packs its
 * arguments into the shared payload, pending and delayMillis slots. run dispatches on that variant
 * and casts the slots back. The restore path works through CatalogRepository state and may start a
 * refresh, while the other two call the catalog DAO directly.
 */
package app.catalog4

import android.content.Context
import android.util.Log
import app.model.ContentType
import app.model.ContentItem
import app.util.seriesOf
import com.trextv.iptv.data.catalog.CatalogCacheDatabase
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.withContext

// Shared body for three catalog jobs; the variant picks catalog restore, content library load or guide window sync.
class CatalogRestoreTask private constructor(
    private val variant: Int,
    private val context: Context,
    private val delayMillis: Long,
    private val payload: Any,
    private val pending: Any?
) {
    constructor(delayMillis: Long, configKey: String, context: Context) :
        this(0, context, delayMillis, configKey, null)

    constructor(context: Context, configKey: String, type: ContentType) :
        this(1, context, 0L, configKey, type)

    /**
     * Variant 2 carries generation in the delayMillis slot, where syncGuide writes it as
     * loadedAtMillis; sampleStreamId becomes the source connection key and configKey the target.
     */
    constructor(context: Context, configKey: String, sampleStreamId: String, generation: Long) :
        this(2, context, generation, configKey, sampleStreamId)

    /**
     * Any variant other than 0 or 1 falls through to the guide sync, so each variant value must
     * match the constructor that packed the slots.
     */
    suspend fun run(): Any? = when (variant) {
        0 -> restoreCatalog()
        1 -> loadContentLibrary()
        else -> syncGuide()
    }

    private suspend fun restoreCatalog(): Any? {
        if (delayMillis > 0) delay(delayMillis)
        val configKey = payload as String
        // If the active config changed while waiting, the job ends without restoring, so a stale
        // key cannot overwrite the current catalog.
        if (configKey != CatalogRepository.currentConfigKey()) return Unit
        val result = withContext(
            Dispatchers.IO) {
            // The database restore runs on the IO dispatcher, and a null result means nothing was
            // cached for this key.
            with(CatalogRestoreCoroutine) { restore(context, configKey, false, emptyList()) }
        }
        if (result == null) {
            Log.i("CatalogRepository", "CATALOG_DB_FULL_RESTORE_MISS")
            return Unit
        }
        CatalogRepository.applyRestoredCatalog(result, configKey)
        CatalogRepository.restoredConfigKey = configKey
        // A refresh follows only when the repository flag is set and the restored catalog has
        // channels, with dynamic EPG fetching turned off.
        if (CatalogRepository.refreshAfterRestore && result.data.channels.isNotEmpty()) {
            CatalogRepository.refreshCatalog(context, result.data.channels, fetchDynamicEpg = false)
        }
        return Unit
    }

    private suspend fun loadContentLibrary(): Any? {
        val type = pending as ContentType
        val started = System.currentTimeMillis()
        val database = CatalogCacheDatabase.getCatalogCacheDatabase(context).catalogDao()
        val rows = database.contentRows(payload as String, type.name)
        val movies = rows.map { row ->
            ContentItem(
                id = row.id,
                title = row.title,
                posterUrl = row.posterUrl,
                description = row.description,
                backdropUrl = row.backdropUrl,
                year = row.year,
                duration = row.duration,
                isAdult = row.isAdult,
                rating = row.rating,
                genres = row.genresEncoded.takeIf(String::isNotBlank)?.split("\u001F") ?: emptyList(),
                type = runCatching { ContentType.valueOf(row.type) }.getOrDefault(ContentType.MOVIE),
                imdbScore = row.imdbScore,
                recentlyAddedAtMillis = row.recentlyAddedAtMillis
            )
        }
        // Only rows with a value get an entry, so a missing key means no series id or no playback URL.
        val seasonCounts = rows.asSequence().filter { it.seriesId.toIntOrNull() != null }.associate { it.id to it.seriesId.toInt() }
        val durationLabels = rows.asSequence().filter { it.playbackUrl.isNotBlank() }.associate { it.id to it.playbackUrl }
        Log.i(
            "CatalogRowStore",
            "CATALOG_DB_CONTENT_LIBRARY_LOADED elapsedMs=${System.currentTimeMillis() - started} type=$type rows=${movies.size}"
        )
        // seriesIds maps item id to the parsed integer series id, and vodUrls maps item id to the
        // playback URL.
        return ContentLibraryData(
            items = movies,
            categories = seriesOf(movies),
            seriesIds = seasonCounts,
            vodUrls = durationLabels
        )
    }

    private suspend fun syncGuide(): Any? {
        val database = CatalogCacheDatabase.getCatalogCacheDatabase(context).catalogDao()
        // savedAtMillis is stamped with the current time, while loadedAtMillis keeps the
        // generation passed in.
        database.refreshWindow(
            targetConnectionKey = payload as String,
            sourceConnectionKey = pending as String,
            loadedAtMillis = delayMillis,
            savedAtMillis = System.currentTimeMillis()
        )
        return Unit
    }
}
