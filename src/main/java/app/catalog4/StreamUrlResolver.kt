/*
 * Resolves a playback URL for a request key, as a suspend function object. Live keys build a live
 * URL straight from the server config. Other keys are looked up in the two URL maps. Series keys
 * then try the injected episode lookup, then the shared series cache, and finally a
 * get_series_info call from which the earliest episode is picked. Each series URL that gets built
 * is written into seriesUrlCache under the series id while locking on that map, so later calls and
 * other holders of the map reuse it.
 */
package app.catalog4

import app.catalog4.ProviderConfig as ServerConfig
import app.xtream.XtreamApi
import org.json.JSONObject

/**
 * All lookups are supplied by the caller. Only seriesUrlCache is written, and only while holding
 * its own monitor.
 */
class StreamUrlResolver(
    private val requestKey: String,
    private val mimeHint: String?,
    private val defaultExtension: String?,
    private val serverConfig: ServerConfig,
    private val cachedUrls: Map<String, String>,
    private val cachedLiveUrls: Map<String, String>,
    private val seriesIdsByKey: Map<String, String>,
    private val seriesPlaybackLookup: SeriesLookup,
    private val seriesUrlCache: MutableMap<String, String>,
    private val xtreamApi: XtreamApi
) : suspend () -> String? {
    /**
     * Returns null when no branch produces a URL. That happens for a key that is neither live nor
     * series and is missing from both maps, or for a series whose info has no usable episode.
     */
    override suspend operator fun invoke(): String? {
        if (requestKey.startsWith("live_")) {
            val liveId = requestKey.removePrefix("live_").takeIf { it.isNotBlank() }
            if (liveId != null) {
                // The hint wins if it names m3u8 or ts, in any case. Otherwise the default
                // extension is used, also normalized, and then m3u8. Example: hint "auto" with
                // default ".TS" gives "ts".
                val extension = normalizeExtension(normalizeExtension(mimeHint) ?: defaultExtension ?: "m3u8") ?: "m3u8"
                // Trailing slashes are trimmed so the live path joins with a single slash.
                val baseUrl = XtreamApi.baseUrl(serverConfig.serverUrl).trimEnd('/')
                return "$baseUrl/live/${serverConfig.username}/${serverConfig.password}/$liveId.$extension"
            }
        }
        // The URL maps are reached only after the live branch, so a non-blank live id never gets
        // here. A key of just "live_" does fall through to these maps.
        cachedUrls[requestKey]?.let { return it }
        cachedLiveUrls[requestKey]?.let { return it }
        if (!requestKey.startsWith("series_")) return null
        // The series id comes from the map when present, otherwise from the key minus "series_". A
        // key of just "series_" with no map entry yields null.
        val seriesId = seriesIdsByKey[requestKey] ?: requestKey.removePrefix("series_").takeIf(String::isNotBlank) ?: return null
        // A lookup hit comes before the cached URL and overwrites it, so a chosen episode replaces
        // an earlier pick. A blank extension becomes mp4.
        seriesPlaybackLookup(requestKey)?.let { lookup ->
            val extension = lookup.second.ifBlank { "mp4" }
            return buildSeriesUrl(serverConfig, lookup.first, extension).also {
                synchronized(seriesUrlCache) {
                    seriesUrlCache[seriesId] = it
                }
            }
        }
        synchronized(seriesUrlCache) { seriesUrlCache[seriesId] }?.let { return it }
        val seriesResponse = xtreamApi.call("get_series_info", mapOf("series_id" to seriesId), false)
        // A non-string response or invalid JSON becomes null here, so resolution ends with null.
        val seriesInfo = runCatching {
            JSONObject(seriesResponse as String)
        }.getOrNull()
        val episodes = seriesInfo?.optJSONObject("episodes") ?: return null
        var bestEpisodeId: String? = null
        var bestExtension = "mp4"
        var bestSeasonNumber = Int.MAX_VALUE
        var bestEpisodeNumber = Int.MAX_VALUE
        // Picks the earliest episode by season number, then by episode number. The comparisons are
        // strict, so the first episode seen wins a tie. Example: season 2 episode 1 loses to
        // season 1 episode 3.
        val seasonIterator = episodes.keys()
        while (seasonIterator.hasNext()) {
            val seasonKey = seasonIterator.next()
            val seasonEpisodes = episodes.optJSONArray(seasonKey) ?: continue
            // Seasons whose key is not a number sort after every numbered season, unless an
            // episode carries its own season field.
            val fallbackSeasonNumber = seasonKey.toIntOrNull() ?: Int.MAX_VALUE
            for (index in 0 until seasonEpisodes.length()) {
                val episode = seasonEpisodes.optJSONObject(index) ?: continue
                // The episode id is the first non-blank of id, episode_id and stream_id. Entries
                // with none of these are skipped.
                val episodeId = firstNonBlank(episode.optString("id", ""), episode.optString("episode_id", ""), episode.optString("stream_id", ""))
                if (episodeId.isBlank()) continue
                val seasonNumber = episode.optString("season", "").toIntOrNull() ?: fallbackSeasonNumber
                // Without episode_num, the episode's position in its season array, counting from
                // 1, is used instead.
                val episodeNumber = episode.optString("episode_num", "").toIntOrNull() ?: (index + 1)
                if (seasonNumber < bestSeasonNumber || (seasonNumber == bestSeasonNumber && episodeNumber < bestEpisodeNumber)) {
                    bestEpisodeId = episodeId
                    bestExtension = episode.optString("container_extension", "mp4").ifBlank { "mp4" }
                    bestSeasonNumber = seasonNumber
                    bestEpisodeNumber = episodeNumber
                }
            }
        }
        // Only a found episode is cached, so a series with no usable episode is requested again on
        // the next call.
        return bestEpisodeId?.let { buildSeriesUrl(serverConfig, it, bestExtension) }?.also {
            synchronized(seriesUrlCache) {
                seriesUrlCache[seriesId] = it
            }
        }
    }
}

/** The episode to play for a series key: (episode id, container extension), or null to take the first. */
typealias SeriesLookup = (String) -> Pair<String, String>?

/** `{base}/series/U/P/{episodeId}.{extension}`, as the provider serves episodes. */
fun buildSeriesUrl(config: ServerConfig, episodeId: String, extension: String): String =
    "${XtreamApi.baseUrl(config.serverUrl)}/series/${config.username}/${config.password}/$episodeId.$extension"

/** The live containers the provider serves ("m3u8", "ts"), from a format or extension in any case, with or without a dot; null for anything else ("auto"). */
fun normalizeExtension(value: String?): String? =
    value?.trim()?.removePrefix(".")?.lowercase()?.takeIf { it == "m3u8" || it == "ts" }

/** The first of [values] that is not blank, or "". */
fun firstNonBlank(vararg values: String): String = values.firstOrNull { it.isNotBlank() }.orEmpty()
