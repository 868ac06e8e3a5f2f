/*
 * Loads an IPTV catalog in layers. A small JSON snapshot in shared preferences gives a fast
 * partial result at startup. The Room cache supplies the full stored catalog. loadWithRetry
 * fetches from the provider through XtreamCatalogLoader and allows one delayed retry. Each
 * successful cache restore rewrites the snapshot through saveStartupSnapshot, so a later start
 * with the same connection key can skip the database. The companion also converts movie and series
 * details to and from JSON strings and builds EPG Program rows from stored entities.
 */
package app.catalog4

import android.content.Context
import android.util.Log
import androidx.room.Room
import app.auth.AuthState
import app.model.AccountStatus
import app.model.Channel
import app.model.ChannelCategory
import app.model.ContentItem
import app.model.ContentType
import app.model.EpisodeInfo
import app.model.MovieInfo
import app.model.Program
import app.model.SeasonInfo
import app.model.SeriesInfo
import app.util.buildHomeRows
import app.util.buildVodCategories
import com.trextv.iptv.data.catalog.CatalogCacheDatabase
import com.trextv.iptv.data.catalog.CatalogCacheDatabase.Companion.getCatalogCacheDatabase
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.coroutineScope
import kotlinx.coroutines.delay
import kotlinx.coroutines.withContext
import org.json.JSONArray
import org.json.JSONObject
import java.util.regex.Pattern

/**
 * Declares no fields of its own; everything it reads or writes lives in shared preferences or the
 * Room cache reached through the Context passed in.
 */
class CatalogRepository2 {

    /**
     * Returns the snapshot result when the stored snapshot belongs to connectionKey and holds at
     * least one channel or content item. Otherwise it restores from the Room cache on the IO
     * dispatcher. It returns null when that restore yields nothing, and rewrites the snapshot
     * after a cache hit. enabledCategoryIds is passed only to the cache restore.
     */
    suspend fun loadCatalog(
        context: Context,
        connectionKey: String,
        enabledCategoryIds: List<Any?>
    ): CatalogLoadResult? {
        val start = System.currentTimeMillis()
        val snapshotPrefs = context.applicationContext.getSharedPreferences("catalog_startup_snapshot", Context.MODE_PRIVATE)
        val raw = snapshotPrefs.getString("snapshot_json", null)
        if (raw != null) {
            // Unparsable JSON becomes null here, so a corrupt snapshot falls through to the cache
            // path instead of throwing.
            val json = runCatching { JSONObject(raw) }.getOrNull()
            // A snapshot written under a different connection key is ignored and the cache path
            // runs instead.
            if (json != null && json.optString("connectionKey") == connectionKey) {
                val channelArray = json.optJSONArray("channels") ?: JSONArray()
                val contentArray = json.optJSONArray("content") ?: JSONArray()
                // Both arrays empty means the snapshot has nothing to show, so the cache is read
                // instead.
                if (channelArray.length() != 0 || contentArray.length() != 0) {
                    val epgMap = mutableMapOf<String, String>()
                    val channels = mutableListOf<Channel>()
                    for (i in 0 until channelArray.length()) {
                        val c = channelArray.optJSONObject(i) ?: continue
                        // Entries with a missing or blank id are skipped, since the id keys the
                        // EPG map and the channel itself.
                        val id = c.optString("id").takeIf { it.isNotBlank() } ?: continue
                        val epgId = c.optString("epgChannelId")
                        // saveStartupSnapshot writes an empty string for channels without an EPG
                        // mapping, and this blank check keeps those out of epgMap.
                        if (epgId.isNotBlank()) {
                            epgMap[id] = epgId
                        }
                        channels += Channel(
                            id = id,
                            name = c.optString("name"),
                            number = c.optInt("number"),
                            logoUrl = c.optString("logoUrl"),
                            category = c.optString("category"),
                            isAdult = c.optBoolean("isAdult"),
                            hasEpgMapping = c.optBoolean("hasEpgMapping")
                        )
                    }

                    // Playback URLs and series ids go into side maps keyed by content id,
                    // mirroring CatalogLoadResult. saveStartupSnapshot stores "" for absent
                    // values, and the blank checks below drop them.
                    val vodUrlMap = mutableMapOf<String, String>()
                    val seriesMap = mutableMapOf<String, String>()
                    val content = mutableListOf<ContentItem>()
                    for (i in 0 until contentArray.length()) {
                        val c = contentArray.optJSONObject(i) ?: continue
                        val id = c.optString("id").takeIf { it.isNotBlank() } ?: continue
                        val playbackUrl = c.optString("playbackUrl")
                        if (playbackUrl.isNotBlank()) {
                            vodUrlMap[id] = playbackUrl
                        }
                        val seriesId = c.optString("seriesId")
                        if (seriesId.isNotBlank()) {
                            seriesMap[id] = seriesId
                        }
                        val genreArray = c.optJSONArray("genres") ?: JSONArray()
                        val genres = mutableListOf<String>()
                        for (j in 0 until genreArray.length()) {
                            // Blank genre strings are dropped, so the list holds only non-blank
                            // names.
                            genreArray.optString(j).takeIf { it.isNotBlank() }?.let(genres::add)
                        }
                        content += ContentItem(
                            id = id,
                            title = c.optString("title"),
                            description = c.optString("description"),
                            posterUrl = c.optString("posterUrl"),
                            backdropUrl = c.optString("backdropUrl"),
                            year = c.optInt("year"),
                            rating = c.optString("rating"),
                            imdbScore = c.optDouble("imdbScore", 0.0).toFloat(),
                            duration = c.optString("duration"),
                            genres = genres,
                            type = runCatching { ContentType.valueOf(c.optString("type")) }.getOrDefault(ContentType.MOVIE),
                            isAdult = c.optBoolean("isAdult"),
                            recentlyAddedAtMillis = if (c.has("recentlyAddedAtMillis") && !c.isNull("recentlyAddedAtMillis")) {
                                // The has and isNull checks matter because saveStartupSnapshot
                                // writes JSONObject.NULL for a missing timestamp. optLong on that
                                // value would return 0 rather than null, turning "no timestamp"
                                // into epoch zero.
                                c.optLong("recentlyAddedAtMillis")
                            } else {
                                null
                            }
                        )
                    }

                    // groupBy keeps the order in which categories first appear, so ids are
                    // positional. For channels in "News", "Sports", "News", News gets
                    // startup_live_0 and Sports gets startup_live_1. The ids shift if the
                    // snapshot's channel order changes.
                    val categories = channels.groupBy { it.category }.entries.mapIndexed { index, (name, categoryChannels) ->
                        ChannelCategory(
                            id = "startup_live_$index",
                            name = ContentNameUtils.replaceCountryPrefix(name),
                            channels = categoryChannels,
                            isLocked = ContentNameUtils.isAdultContent(name)
                        )
                    }
                    // Account fields sit at the snapshot root. Allowed output formats are never
                    // written by saveStartupSnapshot, so they come back as an empty list.
                    val accountJson = json
                    val accountStatus = AccountStatus(
                        status = accountJson.optString("accountStatus", "Unknown"),
                        expDate = accountJson.optLong("accountExpDate", 0L),
                        activeConnections = accountJson.optInt("accountActiveConnections", 0),
                        maxConnections = accountJson.optInt("accountMaxConnections", 0),
                        allowedOutputFormats = emptyList()
                    )
                    // isPartial flags this as the snapshot subset, at most 96 channels and 24
                    // items as written. Featured is simply the first 8 restored items, and the
                    // three positional lists are left empty.
                    val startupData = CatalogData(
                        channels = channels,
                        channelCategories = categories,
                        vodCategories = buildVodCategories(content),
                        allContent = content,
                        featured = content.take(8),
                        homeRows = buildHomeRows(content),
                        emptyList(),
                        emptyList(),
                        emptyList(),
                        accountStatus = accountStatus,
                        isPartial = true
                    )
                    // The elapsed time covers only the snapshot parse and model building, measured
                    // from the start of the call.
                    android.util.Log.i("CatalogRowStore", "CATALOG_STARTUP_SNAPSHOT_RESTORE_SUCCESS elapsedMs=${System.currentTimeMillis() - start} channels=${channels.size} content=${content.size}")
                    // Live URLs are not stored in the snapshot, so that map is empty.
                    // loadedAtMillis falls back to the current time when the snapshot lacks it.
                    return CatalogLoadResult(
                        data = startupData,
                        liveUrlByContentId = emptyMap(),
                        vodUrlByContentId = vodUrlMap,
                        seriesIdByContentId = seriesMap,
                        epgChannelIdByChannelId = epgMap,
                        loadedAtMillis = json.optLong("loadedAtMillis", System.currentTimeMillis())
                    )
                }
            }
        }

        // The Room restore runs on the IO dispatcher with requireGuide set, and only here are the
        // enabled category ids applied.
        val sqlResult = withContext(Dispatchers.IO) {
            context.restoreFromCacheDl(connectionKey, requireGuide = true, enabledCategoryIds)
        }
        // No cache result means no snapshot is written and the caller gets null.
        if (sqlResult == null) {
            return null
        }
        // The snapshot records when the cached data was loaded, not when it was restored. It uses
        // the current time only if the cache entry for the key is missing.
        val loadedAt = CatalogCacheDatabase.getCatalogCacheDatabase(context)
            .catalogDao()
            .getCacheEntry(connectionKey)
            ?.loadedAtMillis
            ?: System.currentTimeMillis()
        // Refreshes the snapshot from the full result, so the next call with this key can take the
        // fast path above.
        saveStartupSnapshot(context, connectionKey, loadedAt, sqlResult)
        return sqlResult
    }

    /**
     * Writes the movie details on the IO dispatcher. runCatching captures any DAO exception in the
     * returned Result instead of throwing it, so callers must inspect the Result to learn of a
     * failure.
     */
    @JvmName("refreshVodInfo")
    suspend fun refreshVodInfo(context: Context, connectionKey: String, vodId: String, info: MovieInfo) =
        withContext(Dispatchers.IO) {
            runCatching {
                getCatalogCacheDatabase(context).catalogDao().updateVodInfo(connectionKey, vodId, info)
            }
        }

    /**
     * Same pattern as refreshVodInfo for series details: runs on IO, and failures come back inside
     * the Result.
     */
    @JvmName("refreshSeriesInfo")
    suspend fun refreshSeriesInfo(context: Context, connectionKey: String, seriesId: String, info: SeriesInfo) =
        withContext(Dispatchers.IO) {
            runCatching {
                getCatalogCacheDatabase(context).catalogDao().updateSeriesInfo(connectionKey, seriesId, info)
            }
        }

    /**
     * Runs one catalog load with the caller's forceRefresh flag. If that fails with a retryable
     * error, it waits and runs exactly one more load with refresh forced. A non-retryable error,
     * or a failed retry, propagates to the caller.
     */
    suspend fun loadWithRetry(
        profile: ProviderConfig,
        forceRefresh: Boolean,
        includeHomeImages: Boolean,
        includeVodDetails: List<Any?>,
        epgChannelIdByChannelId: List<Any?>,
        reporter: (Any?, Any?) -> Unit,
        shouldContinue: (Any?, Any?, Any?) -> Unit,
        onSaved: CatalogLoadListener
    ): CatalogLoadResult {
        val start = System.currentTimeMillis()
        android.util.Log.i("CatalogRepository", "STARTUP_PERF load_with_retry start forceRefresh=$forceRefresh")
        val firstAttempt = System.currentTimeMillis()
        // The first attempt is wrapped so its failure can be classified below rather than escaping
        // immediately.
        val firstResult = runCatching {
            coroutineScope(
                XtreamCatalogLoader(
                    forceRefresh,
                    reporter,
                    includeVodDetails,
                    epgChannelIdByChannelId,
                    shouldContinue,
                    profile,
                    includeHomeImages,
                    onSaved
                )
            )
        }
        if (firstResult.isSuccess) {
            val firstElapsed = System.currentTimeMillis() - firstAttempt
            val totalElapsed = System.currentTimeMillis() - start
            // coerceAtLeast(0) keeps logged durations non-negative if the wall clock moves
            // backwards between reads.
            android.util.Log.i("CatalogRepository", "STARTUP_PERF load_with_retry first_attempt_success elapsedMs=${firstElapsed.coerceAtLeast(0)} totalElapsedMs=${totalElapsed.coerceAtLeast(0)}")
            return firstResult.getOrThrow()
        }
        val error = firstResult.exceptionOrNull()
            ?: return coroutineScope(
                XtreamCatalogLoader(
                    true,
                    reporter,
                    includeVodDetails,
                    epgChannelIdByChannelId,
                    shouldContinue,
                    profile,
                    includeHomeImages,
                    onSaved
                )
            )
        // Retry only server errors, rate limiting and transient network failures
        val shouldRetry = if (AuthState.isRetryEnabled()) {
            // Nothing is retried unless AuthState allows it. For HTTP failures, status 503 or 429
            // retries, while 404 or 401 does not.
            if (error is XtreamRequestException) {
                val code = error.statusCode
                code in 500 until 600 || code == 429
            } else {
                // Other errors are matched by case-insensitive substrings of the message. A null
                // message becomes empty, matches nothing and is not retried.
                val message = error.message ?: ""
                message.contains("timeout", ignoreCase = true) ||
                    message.contains("timed out", ignoreCase = true) ||
                    message.contains("Unable to resolve host", ignoreCase = true) ||
                    message.contains("failed to connect", ignoreCase = true) ||
                    message.contains("connection reset", ignoreCase = true) ||
                    message.contains("broken pipe", ignoreCase = true)
            }
        } else {
            false
        }
        val firstElapsed = System.currentTimeMillis() - firstAttempt
        android.util.Log.w("CatalogRepository", "STARTUP_PERF load_with_retry first_attempt_failed elapsedMs=${firstElapsed.coerceAtLeast(0)} shouldRetry=$shouldRetry error=${error.message}")
        // Non-retryable errors are rethrown unchanged, so the caller sees the original exception.
        if (!shouldRetry) {
            throw error
        }
        android.util.Log.w("CatalogRepository", "Catalog load failed, retrying once: ${error.message}")
        // Waits 1.2 seconds before the single retry.
        delay(1200L)
        val retryAttempt = System.currentTimeMillis()
        // The retry passes true in the forceRefresh position and is not wrapped, so if it fails
        // that exception reaches the caller and no further attempt is made.
        val retryResult = coroutineScope(
            XtreamCatalogLoader(
                true,
                reporter,
                includeVodDetails,
                epgChannelIdByChannelId,
                shouldContinue,
                profile,
                includeHomeImages,
                onSaved
            )
        )
        val retryElapsed = System.currentTimeMillis() - retryAttempt
        val totalRetryElapsed = System.currentTimeMillis() - start
        android.util.Log.i("CatalogRepository", "STARTUP_PERF load_with_retry retry_success elapsedMs=${retryElapsed.coerceAtLeast(0)} totalElapsedMs=${totalRetryElapsed.coerceAtLeast(0)}")
        return retryResult
    }

    companion object {
        val defaultInstance = CatalogRepository2()
        val secondaryInstance = CatalogRepository2()
        val tertiaryInstance = CatalogRepository2()

        /**
         * Throws JSONException if the text is not a JSON object. Missing string fields become
         * empty strings and missing arrays become empty lists. It reads the same keys
         * serializeVodInfo writes.
         */
        fun parseVodInfo(json: String): MovieInfo {
            val obj = JSONObject(json)
            return MovieInfo(
                plot = obj.optString("plot", ""),
                cast = obj.optString("cast", ""),
                director = obj.optString("director", ""),
                releaseDate = obj.optString("releaseDate", ""),
                duration = obj.optString("duration", ""),
                country = obj.optString("country", ""),
                mpaaRating = obj.optString("mpaaRating", ""),
                posterUrl = obj.optString("posterUrl", ""),
                backdropUrls = parseStringList(obj.optJSONArray("backdropUrls")),
                genres = parseStringList(obj.optJSONArray("genres"))
            )
        }

        /**
         * Missing or non-object seasons and episodes are skipped rather than failing the parse.
         * Only the top-level text must be valid JSON.
         */
        fun parseSeriesInfo(json: String): SeriesInfo {
            val seasonsArray = JSONObject(json).optJSONArray("seasons") ?: JSONArray()
            val seasons = buildList {
                for (seasonIndex in 0 until seasonsArray.length()) {
                    val seasonObj = seasonsArray.optJSONObject(seasonIndex) ?: continue
                    val episodesArray = seasonObj.optJSONArray("episodes") ?: JSONArray()
                    val episodes = buildList {
                        for (episodeIndex in 0 until episodesArray.length()) {
                            val episodeObj = episodesArray.optJSONObject(episodeIndex) ?: continue
                            val id = episodeObj.optString("id", "")
                            // Episodes without an id are dropped.
                            if (id.isBlank()) continue
                            // Episode and season numbers default to 1-based positions, and
                            // positions count skipped entries too. In an episode array like [no
                            // id, "e2"], e2 defaults to episode 2.
                            add(
                                EpisodeInfo(
                                    id = id,
                                    title = episodeObj.optString("title", ""),
                                    episodeNum = episodeObj.optInt("episodeNum", episodeIndex + 1),
                                    season = episodeObj.optInt("season", seasonIndex + 1),
                                    containerExtension = episodeObj.optString("containerExtension", "mp4").ifBlank { "mp4" },
                                    duration = episodeObj.optString("duration", ""),
                                    plot = episodeObj.optString("plot", "")
                                )
                            )
                        }
                    }
                    // Seasons left with no valid episodes are dropped. The default seasonNumber
                    // still comes from the array position, so numbering can have gaps.
                    if (episodes.isNotEmpty()) {
                        add(
                            SeasonInfo(
                                seasonNumber = seasonObj.optInt("seasonNumber", seasonIndex + 1),
                                episodes = episodes
                            )
                        )
                    }
                }
            }
            return SeriesInfo(seasons = seasons)
        }

        /**
         * Writes the same keys parseVodInfo reads; backdrop URLs and genres become JSON arrays.
         */
        fun serializeVodInfo(info: MovieInfo): String = JSONObject()
            .put("plot", info.plot)
            .put("cast", info.cast)
            .put("director", info.director)
            .put("releaseDate", info.releaseDate)
            .put("duration", info.duration)
            .put("country", info.country)
            .put("mpaaRating", info.mpaaRating)
            .put("posterUrl", info.posterUrl)
            .put("backdropUrls", JSONArray(info.backdropUrls))
            .put("genres", JSONArray(info.genres))
            .toString()

        /**
         * Writes every season, including ones with no episodes. parseSeriesInfo drops such seasons
         * when reading the string back.
         */
        fun serializeSeriesInfo(info: SeriesInfo): String {
            val seasonsArray = JSONArray()
            info.seasons.forEach { season ->
                val episodesArray = JSONArray()
                season.episodes.forEach { episode ->
                    episodesArray.put(
                        JSONObject()
                            .put("id", episode.id)
                            .put("title", episode.title)
                            .put("episodeNum", episode.episodeNum)
                            .put("season", episode.season)
                            .put("containerExtension", episode.containerExtension)
                            .put("duration", episode.duration)
                            .put("plot", episode.plot)
                    )
                }
                seasonsArray.put(
                    JSONObject()
                        .put("seasonNumber", season.seasonNumber)
                        .put("episodes", episodesArray)
                )
            }
            return JSONObject().put("seasons", seasonsArray).toString()
        }

        /**
         * Builds the id from connection key, channel id, start time and index. Key "k", channel
         * "42", start 1000 and index 3 give "k_42_1000_3", so the index keeps ids apart when two
         * entries share a start time. Blank title and genre fall back to the channel's name and
         * category, and a null thumbnail falls back to its logo.
         */
        fun buildContentItem(item: EpgProgramEntity, channel: Channel?, index: Int): Program {
            val now = System.currentTimeMillis()
            return Program(
                id = item.connectionKey + "_" + item.channelId + "_" + item.startTime + "_" + index,
                title = item.title.ifBlank { channel?.name.orEmpty() },
                description = item.description,
                startTime = item.startTime,
                endTime = item.endTime,
                thumbnailUrl = item.thumbnailUrl ?: channel?.logoUrl.orEmpty(),
                rating = item.rating,
                genre = item.genre.ifBlank { channel?.category.orEmpty() },
                isLive = now in item.startTime until item.endTime
            )
        }

        /**
         * Writes a bounded subset of the catalog (up to 96 channels and 24 content items) under
         * the same preference file and key that loadCatalog reads at startup.
         */
        fun saveStartupSnapshot(
            context: Context,
            connectionKey: String,
            loadedAtMillis: Long,
            data: CatalogLoadResult
        ) {
            val catalog = data.data
            val status = catalog.accountStatus
            // Prefer English-language channels for the startup snapshot
            val englishChannels = catalog.channels.filter {
                // Each category is trimmed, lowercased and stripped of all whitespace before the
                // substring test, so spacing and case in category names do not affect the match.
                // At most 96 matches are kept.
                Pattern.compile("\\s+").matcher(it.category.trim().lowercase()).replaceAll("").contains("ca|english")
            }.take(96)
            // If no category matches, the first 96 channels in catalog order are used instead.
            val selectedChannels = englishChannels.ifEmpty {
                catalog.channels.take(96)
            }
            // The "Recently Added" home row supplies up to 24 items when present. Otherwise it
            // picks non-adult items with a timestamp, newest first. The adult filter applies only
            // to that fallback path.
            val recent = catalog.homeRows.firstOrNull { it.name.equals("Recently Added", ignoreCase = true) }
                ?.items
                ?.take(24)
                ?: catalog.allContent
                    .filter { it.recentlyAddedAtMillis != null && !it.isAdult }
                    .sortedByDescending { it.recentlyAddedAtMillis ?: 0L }
                    .take(24)
            // These keys must stay in step with the names loadCatalog reads, or restored fields
            // silently fall back to defaults.
            val root = JSONObject()
                .put("connectionKey", connectionKey)
                .put("loadedAtMillis", loadedAtMillis)
                .put("accountStatus", status.status)
                .put("accountExpDate", status.expDate)
                .put("accountActiveConnections", status.activeConnections)
                .put("accountMaxConnections", status.maxConnections)
                .put("channels", JSONArray().apply {
                    // Channels without an EPG mapping are written with an empty epgChannelId,
                    // which loadCatalog treats as absent.
                    selectedChannels.forEach { channel ->
                        put(
                            JSONObject()
                                .put("id", channel.id)
                                .put("name", channel.name)
                                .put("number", channel.number)
                                .put("logoUrl", channel.logoUrl)
                                .put("category", channel.category)
                                .put("isAdult", channel.isAdult)
                                .put("hasEpgMapping", channel.hasEpgMapping)
                                .put("epgChannelId", data.epgChannelIdByChannelId[channel.id].orEmpty())
                        )
                    }
                })
                .put("content", JSONArray().apply {
                    // A missing timestamp is written as JSON null. A missing playback URL or
                    // series id becomes "", which loadCatalog leaves out of its maps.
                    recent.forEach { item ->
                        put(
                            JSONObject()
                                .put("id", item.id)
                                .put("title", item.title)
                                .put("description", item.description)
                                .put("posterUrl", item.posterUrl)
                                .put("backdropUrl", item.backdropUrl)
                                .put("year", item.year)
                                .put("rating", item.rating)
                                .put("imdbScore", item.imdbScore)
                                .put("duration", item.duration)
                                .put("genres", JSONArray(item.genres))
                                .put("type", item.type.name)
                                .put("isAdult", item.isAdult)
                                .put("recentlyAddedAtMillis", item.recentlyAddedAtMillis ?: JSONObject.NULL)
                                .put("playbackUrl", data.vodUrlByContentId[item.id].orEmpty())
                                .put("seriesId", data.seriesIdByContentId[item.id].orEmpty())
                        )
                    }
                })
            // apply() commits asynchronously, so a read immediately afterwards in another process
            // may still see the previous snapshot.
            context.applicationContext.getSharedPreferences("catalog_startup_snapshot", Context.MODE_PRIVATE)
                .edit()
                .putString("snapshot_json", root.toString())
                .apply()
        }

        /**
         * A null array gives an empty list. Each entry is trimmed, and entries left blank are
         * dropped.
         */
        fun parseStringList(array: JSONArray?): List<String> {
            if (array == null) return emptyList()
            return buildList {
                for (index in 0 until array.length()) {
                    array.optString(index, "").trim().takeIf(String::isNotBlank)?.let(this::add)
                }
            }
        }
    }
}
