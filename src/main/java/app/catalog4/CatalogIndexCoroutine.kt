/*
 * Builds a channel search index from a catalog snapshot and stores a snapshot in the repository's
 * UI state. buildIndex pairs each channel with its lowercased title and search text. It also reads
 * the repository's recent-playback ids at call time, so the category list reflects whatever that
 * value holds then.
 */
package app.catalog4

import app.channelsearch.CatalogIndex
import app.channelsearch.IndexedLiveChannel
import app.channelsearch.LiveTvRenderer
import java.util.Locale
import app.catalog4.CatalogData as CatalogSnapshot

internal object CatalogIndexCoroutine {
fun buildIndex(snapshot: CatalogSnapshot): CatalogIndex {
        return CatalogIndex(
            channelCategories = LiveTvRenderer.buildCategoryList(
                channels = snapshot.channels,
                channelCategories = snapshot.channelCategories,
                favoriteChannelIds = snapshot.favoriteChannels,
                recentlyWatchedIds = CatalogRepository.recentPlaybackIds.value
            ),
            channelIndexes = snapshot.channels.map { channel ->
                IndexedLiveChannel(
                    channel = channel,
                    titleLower = channel.name.lowercase(Locale.ROOT),
                    searchableLower = LiveTvRenderer.buildSearchText(channel)
                )
            }
        )
    }

    fun setSnapshotState(snapshot: CatalogSnapshot) {
        // Only the catalog field is replaced; copy carries every other UI state field over
        // unchanged.
        CatalogRepository.getUiState().let { state ->
            CatalogRepository.updateUiState(state.copy(catalog = snapshot))
        }
    }
}
