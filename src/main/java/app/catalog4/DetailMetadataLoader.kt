/*
 * Reads one cached movie or series detail payload from the catalog cache database and decodes it
 * into a model, for a single connection key and content id and bounded by the timestamp passed as
 * maxCreatedAtEpochMillis. Both loaders take the same path: they look up the row through the DAO,
 * parse its JSON, and turn a parse failure into a logged warning and a null result. Callers
 * therefore get null both for a cache miss and for an entry that cannot be decoded.
 */
package app.catalog4

import android.content.Context
import android.util.Log
import app.model.MovieInfo
import app.model.SeriesInfo
import com.trextv.iptv.data.catalog.CatalogCacheDatabase

class DetailMetadataLoader(
    private val context: Context,
    private val connectionKey: String,
    private val contentId: String,
    private val timestamp: Long,
) {

    suspend fun loadMovieDetail(): MovieInfo? {
        val database = CatalogCacheDatabase.getCatalogCacheDatabase(context).catalogDao()
        val cached = database.findMovieDetail(
            connectionKey = connectionKey,
            contentId = contentId,
            maxCreatedAtEpochMillis = timestamp,
        )
        return cached?.let {
            // runCatching catches any Throwable thrown while parsing, not only JSON errors, and
            // getOrNull then returns null.
            runCatching {
                CatalogRepository2.parseVodInfo(it.payloadJson)
            }.onFailure { error ->
                Log.w(TAG, "Failed to decode cached movie detail contentId=$contentId", error)
            }.getOrNull()
        }
    }

    suspend fun loadSeriesDetail(): SeriesInfo? {
        val database = CatalogCacheDatabase.getCatalogCacheDatabase(context).catalogDao()
        val cached = database.findSeriesDetail(
            connectionKey = connectionKey,
            contentId = contentId,
            maxCreatedAtEpochMillis = timestamp,
        )
        return cached?.let {
            runCatching {
                CatalogRepository2.parseSeriesInfo(it.payloadJson)
            }.onFailure { error ->
                Log.w(TAG, "Failed to decode cached series detail contentId=$contentId", error)
            }.getOrNull()
        }
    }

    private companion object {
        const val TAG = "DetailMetadataStore"
    }
}
