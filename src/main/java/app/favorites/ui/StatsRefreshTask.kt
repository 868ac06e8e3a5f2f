/*
 * Refreshes now-playing program maps and category catalogs. Both EPG methods publish cached
 * entries for the current time first, then replace them with a fetched lookup; they differ only in
 * which cache helper fills the first pass. refreshContent fetches a type's items, builds them with
 * CatalogTask on Dispatchers.Default and writes the result into that type's catalog state.
 */
package app.favorites.ui

import app.cache.VodScreenDerivedData
import app.catalog3.CatalogTask
import app.catalog4.CatalogRepository
import app.catalog4.EpgPruner
import app.guide.cachedNowPlaying
import app.home.currentPrograms
import app.model.ContentItem
import app.model.ContentType
import app.model.Program
import app.ui.state.GuideStateHolder
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.withContext

class StatsRefreshTask {
    suspend fun refreshEpg(
        channels: List<ContentItem>,
        programs: GuideStateHolder<Map<String, Program>>
    ) {
        if (channels.isEmpty()) {
            programs.value = emptyMap()
            return
        }

        val referenceTime = System.currentTimeMillis()
        val cached = currentPrograms(channels, referenceTime, EpgPruner.pruneMap)
        // An empty cache result keeps the previous map instead of blanking it before the fetch.
        if (cached.isNotEmpty()) {
            programs.value = cached
        }

        // Here this is just the channel count, since empty lists already returned; MIN_BATCH_SIZE
        // only keeps it from reaching zero.
        val batchSize = channels.size.coerceAtLeast(MIN_BATCH_SIZE)
        val entries = runCatching {
            CatalogRepository.searchCatalog(channels, batchSize)
        }.getOrNull()

        // A failed fetch keeps the cached map; on success the whole map is replaced, so channels
        // with no current program drop out even if they were cached.
        if (entries != null) {
            // A program is current when start <= now < end, so one spanning 10:00 to 11:00 matches
            // at 10:00 but not at 11:00; the first match wins.
            programs.value = entries.mapNotNull { entry ->
                val program = entry.programs.firstOrNull { edge ->
                    edge.startTime <= referenceTime && edge.endTime > referenceTime
                } ?: return@mapNotNull null

                entry.channel.id to program
            }.toMap()
        }
    }

    suspend fun refreshGuideEpg(
        channels: List<ContentItem>,
        programs: GuideStateHolder<Map<String, Program>>
    ) {
        if (channels.isEmpty()) {
            programs.value = emptyMap()
            return
        }

        val referenceTime = System.currentTimeMillis()
        // Same flow as refreshEpg, except the first pass comes from cachedNowPlaying.
        val cached = cachedNowPlaying(channels, referenceTime, EpgPruner.pruneMap)
        if (cached.isNotEmpty()) {
            programs.value = cached
        }

        val batchSize = channels.size.coerceAtLeast(MIN_BATCH_SIZE)
        val entries = runCatching {
            CatalogRepository.searchCatalog(channels, batchSize)
        }.getOrNull()

        if (entries != null) {
            programs.value = entries.mapNotNull { entry ->
                val program = entry.programs.firstOrNull { edge ->
                    edge.startTime <= referenceTime && edge.endTime > referenceTime
                } ?: return@mapNotNull null

                entry.channel.id to program
            }.toMap()
        }
    }

    suspend fun refreshContent(
        type: ContentType,
        delayMillis: Long
    ) {
        if (delayMillis > 0) {
            delay(delayMillis)
        }

        // A failed fetch returns without touching either catalog state.
        val channels = runCatching {
            CatalogRepository.fetchCategoryItems(type)
        }.getOrNull() ?: return

        val result = withContext(Dispatchers.Default) {
            CatalogTask(channels, type).run()
        }
        when (type) {
            ContentType.MOVIES -> CatalogRepository.moviesCatalogState.value = result
            ContentType.SERIES -> CatalogRepository.seriesCatalogState.value = result
        }
    }

    private companion object {
        const val MIN_BATCH_SIZE = 1
    }
}
