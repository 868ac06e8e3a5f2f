/*
 * Turns an episode pick into repository updates or forwards it to another handler, chosen by
 * `kind`. For kinds 0, 1 and 2, `owner` must be a `ContentItem` and `target` a `(String) -> Unit`.
 * Each of those branches selects the episode, records it as the item's series episode, and then
 * passes the item id to the callback. Any other kind treats `owner` as a five-argument action and
 * `target` as a `MutableState<Boolean>`.
 */
package app.search

import androidx.compose.runtime.MutableState
import app.catalog4.CatalogRepository
import app.model.ContentItem

/**
 * The constructor casts are unchecked, so a `kind` that does not match the runtime types of
 * `owner` and `target` fails only on the first `invoke`.
 */
class EpisodeActionLambda(val kind: Int, val owner: Any?, val target: Any?) : (String, String, Int, Int, String) -> Unit {
    override fun invoke(episodeId: String, extension: String, episodeNumber: Int, episodeSeason: Int, episodeTitle: String) {
        when (kind) {
            0 -> {
                val item = owner as ContentItem
                val callback = target as ((String) -> Unit)
                val contentId = item.id
                // The selection is made before the series record and the callback, so the callback
                // runs after both repository writes.
                CatalogRepository.selectEpisode(contentId, episodeId, extension)
                CatalogRepository
                    .recordSeriesEpisode(episodeNumber, episodeSeason, item.id, episodeId, extension, episodeTitle)
                callback(contentId)
            }
            1 -> {
                val item = owner as ContentItem
                val callback = target as ((String) -> Unit)
                CatalogRepository.selectEpisode(item.id, episodeId, extension)
                CatalogRepository
                    .recordSeriesEpisode(episodeNumber, episodeSeason, item.id, episodeId, extension, episodeTitle)
                callback(item.id)
            }
            2 -> {
                val item = owner as ContentItem
                val callback = target as ((String) -> Unit)
                CatalogRepository.selectEpisode(item.id, episodeId, extension)
                CatalogRepository
                    .recordSeriesEpisode(episodeNumber, episodeSeason, item.id, episodeId, extension, episodeTitle)
                callback(item.id)
            }
            else -> {
                val action = owner as ((String, String, Int, Int, String) -> Unit)
                val dialogState = target as MutableState<Boolean>
                // The state is set to false before the forwarded action runs, so the action starts
                // with the flag already cleared.
                dialogState.value = false
                action(episodeId, extension, episodeNumber, episodeSeason, episodeTitle)
            }
        }
    }
}
