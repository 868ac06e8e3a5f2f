package app.catalog

import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import androidx.compose.ui.focus.FocusRequester
import app.home.ContentType
import app.model.Category
import app.model.Channel
import app.model.ChannelCategory
import app.model.ContentItem
import app.model.EpisodeInfo
import app.model.SeasonInfo
import app.model.SeriesInfo
import app.nav.ChannelSelectionState
import app.nav.FocusRequestState
import app.nav.HeaderState
import app.nav.PlaybackFlags
import app.xtream.XtreamApi
import org.json.JSONObject

class StreamLoader {

    fun loadSeriesInfo(
        itemId: String,
        seriesIdsByItemId: MutableMap<String, String>,
        seriesInfoCache: MutableMap<String, SeriesInfo>,
        xtreamApi: XtreamApi
    ): SeriesInfo? {
        // Resolution order: an explicit mapping wins, else the item id without its "series_"
        // prefix; a blank remainder means there is no series to fetch, so the method returns null.
        val seriesId = seriesIdsByItemId[itemId] ?: itemId.removePrefix("series_").takeIf { it.isNotBlank() } ?: return null
        synchronized(seriesInfoCache) { seriesInfoCache[seriesId] }?.let { return it }
        // Any failure or non-string reply from the call is treated as "no info" rather than
        // propagated, so callers only ever see null.
        val raw = runCatching { xtreamApi.call("get_series_info", mapOf("series_id" to seriesId), false) }.getOrNull() as? String ?: return null
        val root = runCatching { JSONObject(raw) }.getOrNull() ?: return null
        val episodesObject = root.optJSONObject("episodes") ?: return null
        val seasonsMap = linkedMapOf<Int, MutableList<EpisodeInfo>>()
        val seasonKeys = episodesObject.keys()
        while (seasonKeys.hasNext()) {
            val seasonKey = seasonKeys.next()
            val seasonEpisodes = episodesObject.optJSONArray(seasonKey) ?: continue
            // Season keys that are not integers fall back to season 1, so "1" and a non-numeric
            // key can end up merged into the same season.
            val seasonFallback = seasonKey.toIntOrNull() ?: 1
            for (index in 0 until seasonEpisodes.length()) {
                val episodeJson = seasonEpisodes.optJSONObject(index) ?: continue
                // The first non-blank of id, episode_id and stream_id becomes the stream id; an
                // episode with none of them is skipped.
                val idValue = listOf(
                    episodeJson.optString("id", ""),
                    episodeJson.optString("episode_id", ""),
                    episodeJson.optString("stream_id", "")
                ).firstOrNull { it.isNotBlank() } ?: continue
                // An episode's own "season" field overrides the key it was listed under, so one
                // array can spread episodes across several seasons.
                val seasonValue = episodeJson.optString("season", "").toIntOrNull() ?: seasonFallback
                // A missing or non-numeric episode_num falls back to the 1-based position in its
                // array, e.g. the third entry becomes episode 3.
                val episodeNumber = episodeJson.optString("episode_num", "").toIntOrNull() ?: (index + 1)
                val containerExtension = episodeJson.optString("container_extension", "mp4").ifBlank { "mp4" }
                val title = episodeJson.optString("title", "").ifBlank { "Episode $episodeNumber" }
                val info = episodeJson.optJSONObject("info")
                val duration = info?.optString("duration", "") ?: ""
                val plot = info?.optString("plot", "") ?: ""
                seasonsMap.getOrPut(seasonValue) { mutableListOf() }.add(
                    EpisodeInfo(
                        streamId = idValue,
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
        // A reply whose episodes are all unusable is not cached, so the next call fetches again.
        if (seasonsMap.isEmpty()) return null
        val seriesInfo = SeriesInfo(
            seasonsMap.entries.sortedBy { it.key }.map { (season, episodes) ->
                SeasonInfo(season, episodes.sortedBy { it.episodeNum })
            }
        )
        // Only successful parses are cached; concurrent callers may both fetch and the later write
        // wins.
        synchronized(seriesInfoCache) { seriesInfoCache[seriesId] = seriesInfo }
        return seriesInfo
    }

    fun syncFavorites(
        favoriteChannels: MutableMap<String, *>,
        visibleOrder: State<List<Channel>>,
        selectionState: FocusRequestState,
        lastAppliedPlaylistId: MutableState<String?>,
        requiresFavoritesInitialSync: MutableState<Boolean>
    ) {
        val visibleIds = visibleOrder.value.map { it.id }.toSet()
        // Favorites for channels no longer visible are dropped from the map in place.
        favoriteChannels.keys.retainAll(visibleIds)
        // Drop selections that point at channels no longer listed
        if (selectionState.selectedId != null && selectionState.selectedId !in visibleIds) {
            selectionState.setSelectedId(null)
        }
        if (lastAppliedPlaylistId.value != null && lastAppliedPlaylistId.value !in visibleIds) {
            lastAppliedPlaylistId.value = null
            // Clearing the last applied playlist also cancels the pending favorites sync that
            // would have re-applied it.
            requiresFavoritesInitialSync.value = false
        }
    }

    fun syncCategories(
        visibleOrder: MutableMap<String, *>,
        categories: List<ChannelCategory>,
        categoryState: FocusRequestState,
        orderState: FocusRequestState,
        selectedIndex: MutableIntState
    ) {
        visibleOrder.keys.retainAll(categories.map { it.id }.toSet())
        if (categories.isEmpty()) {
            categoryState.setFocusedIndex(0)
            orderState.setRequestedIndex(0)
            // With no categories, -1 marks that nothing is selected while the focus indices reset
            // to 0.
            selectedIndex.intValue = -1
            return
        }
        if (categoryState.focusedIndex >= 0 && categoryState.focusedIndex < categories.size) {
            // A valid focused index is kept; the requested index is only repaired when it falls
            // outside 0 until size.
            if (orderState.requestedIndex < 0 || orderState.requestedIndex >= categories.size) {
                orderState.setRequestedIndex(categoryState.focusedIndex)
            }
        } else {
            categoryState.setFocusedIndex(0)
            orderState.setRequestedIndex(0)
        }
    }

    fun syncCatalog(
        visibleOrder: MutableMap<String, *>,
        categories: List<Category>,
        catalogStack: HeaderState,
        catalogState: HeaderState,
        selectedIndex: MutableIntState
    ) {
        visibleOrder.keys.retainAll(categories.map { it.id }.toSet())
        if (categories.isEmpty()) {
            catalogStack.setFocusedIndex(0)
            catalogState.setRequestedIndex(0)
            selectedIndex.intValue = -1
            return
        }
        // Same rule as the channel categories: an out-of-range focus resets both indices to 0.
        if (catalogStack.focusedIndex >= 0 && catalogStack.focusedIndex < categories.size) {
            if (catalogState.requestedIndex < 0 || catalogState.requestedIndex >= categories.size) {
                catalogState.setRequestedIndex(catalogStack.focusedIndex)
            }
        } else {
            catalogStack.setFocusedIndex(0)
            catalogState.setRequestedIndex(0)
        }
    }

    // Clears the channel selection once a non-live content type is shown without a selected item
    fun clearChannelSelection(
        contentType: ContentType?,
        selectedItem: ContentItem?,
        channelState: ChannelSelectionState,
        previewState: ChannelSelectionState,
        showPlayer: MutableState<Boolean>
    ) {
        if (channelState.selectedChannelId.value != null) {
            // Live channels keep their selection; other types clear it only when no item is
            // selected, also stopping playback.
            if (contentType != null && contentType != ContentType.LIVE_CHANNEL && selectedItem == null) {
                channelState.selectedChannelId.value = null
                previewState.selectedChannel.value = null
                showPlayer.value = false
                PlaybackFlags.setActive(false)
            }
        }
    }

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
                // On failure the focus stays pending, so a later call retries once the requester
                // can take focus.
                if (focused) {
                    focusedRequester.value = requester
                    lastRequester.value = requester
                    focusPending.value = false
                }
            }
        }
    }
}
