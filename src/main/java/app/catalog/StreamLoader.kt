/*
 * Builds a series' season and episode listing from the Xtream "get_series_info" JSON response and
 * keeps it in a caller-owned cache keyed by series id, with each cache read and write synchronized
 * on that map. The JSON is parsed outside the lock. Every failure path returns null and stores
 * nothing, so a later call tries again. applyPendingFocus is separate: it retries a queued focus
 * request and only clears the pending flag once the request succeeds.
 */
package app.catalog

import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import androidx.compose.ui.focus.FocusRequester
import app.model.Category
import app.model.Channel
import app.model.ChannelCategory
import app.model.ContentItem
import app.model.EpisodeInfo
import app.model.SeasonInfo
import app.model.SeriesInfo
import app.nav.FocusRequestState
import app.nav.HeaderState
import app.xtream.XtreamApi
import org.json.JSONObject

class StreamLoader {

    fun loadSeriesInfo(
        itemId: String,
        seriesIdsByItemId: MutableMap<String, String>,
        seriesInfoCache: MutableMap<String, SeriesInfo>,
        xtreamApi: XtreamApi
    ): SeriesInfo? {
        // The id comes from the mapping if one exists; otherwise the "series_" prefix is stripped,
        // so "series_42" becomes "42". An id that is blank after stripping ends the lookup with
        // null.
        val seriesId = seriesIdsByItemId[itemId] ?: itemId.removePrefix("series_").takeIf { it.isNotBlank() } ?: return null
        synchronized(seriesInfoCache) { seriesInfoCache[seriesId] }?.let { return it }
        // A thrown call or a non-String result both give null.
        val raw = runCatching { xtreamApi.call("get_series_info", mapOf("series_id" to seriesId), false) }.getOrNull() as? String ?: return null
        val root = runCatching { JSONObject(raw) }.getOrNull() ?: return null
        val episodesObject = root.optJSONObject("episodes") ?: return null
        val seasonsMap = linkedMapOf<Int, MutableList<EpisodeInfo>>()
        val seasonKeys = episodesObject.keys()
        while (seasonKeys.hasNext()) {
            val seasonKey = seasonKeys.next()
            val seasonEpisodes = episodesObject.optJSONArray(seasonKey) ?: continue
            // A season key that is not a number files its episodes under season 1.
            val seasonFallback = seasonKey.toIntOrNull() ?: 1
            for (index in 0 until seasonEpisodes.length()) {
                val episodeJson = seasonEpisodes.optJSONObject(index) ?: continue
                // The first non-blank value of id, episode_id or stream_id is used; an episode
                // with none of them is skipped.
                val idValue = listOf(
                    episodeJson.optString("id", ""),
                    episodeJson.optString("episode_id", ""),
                    episodeJson.optString("stream_id", "")
                ).firstOrNull { it.isNotBlank() } ?: continue
                // The episode's own "season" field takes precedence over the key it is listed
                // under.
                val seasonValue = episodeJson.optString("season", "").toIntOrNull() ?: seasonFallback
                // A missing or non-numeric episode_num falls back to the 1-based position, so
                // index 2 becomes episode 3.
                val episodeNumber = episodeJson.optString("episode_num", "").toIntOrNull() ?: (index + 1)
                val containerExtension = episodeJson.optString("container_extension", "mp4").ifBlank { "mp4" }
                val title = episodeJson.optString("title", "").ifBlank { "Episode $episodeNumber" }
                val info = episodeJson.optJSONObject("info")
                val duration = info?.optString("duration", "") ?: ""
                val plot = info?.optString("plot", "") ?: ""
                seasonsMap.getOrPut(seasonValue) { mutableListOf() }.add(
                    EpisodeInfo(
                        id = idValue,
                        title = title,
                        episodeNum = episodeNumber,
                        season = seasonValue,
                        containerExtension = containerExtension,
                        duration = duration,
                        plot = plot
                    )
                )
            }
        }
        // If no episode could be used, null is returned and nothing is cached.
        if (seasonsMap.isEmpty()) return null
        // Seasons are sorted in ascending order and episodes by number, so the JSON key order does
        // not matter.
        val seriesInfo = SeriesInfo(
            seasonsMap.entries.sortedBy { it.key }.map { (season, episodes) ->
                SeasonInfo(season, episodes.sortedBy { it.episodeNum })
            }
        )
        synchronized(seriesInfoCache) { seriesInfoCache[seriesId] = seriesInfo }
        return seriesInfo
    }

    /**
     * Does nothing unless focus is pending and a requester is set. On failure the flag stays set,
     * so the next call tries again.
     */
    fun applyPendingFocus(
        focusPending: MutableState<Boolean>,
        pendingRequester: MutableState<FocusRequester?>,
        focusedRequester: MutableState<FocusRequester?>,
        lastRequester: MutableState<FocusRequester?>
    ) {
        if (focusPending.value) {
            val requester = pendingRequester.value
            if (requester != null) {
                // requestFocus throws while the requester is not attached yet
                val focused = runCatching {
                    requester.requestFocus()
                    true
                }.getOrDefault(false)
                if (focused) {
                    focusedRequester.value = requester
                    lastRequester.value = requester
                    focusPending.value = false
                }
            }
        }
    }
}
