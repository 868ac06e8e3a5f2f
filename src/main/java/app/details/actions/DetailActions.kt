/*
 * Callback objects for the detail panels: one navigates to the player route, one toggles the
 * favorite, and one records the chosen episode before navigating. Each holds the resolved item and
 * calls either CatalogRepository or onNavigate, cast to take a route string.
 */
package app.details.actions

import android.net.Uri
import app.catalog4.CatalogRepository
import app.model.ResolvedItem

/*
 * The detail panels' callbacks as ComposableRoute variants 2 and 3 build them (the variant picks the
 * action).
 */

/** Opens [item]'s player route through onNavigate (ComposableRoute variant 2, mode 1). */
class ItemCallback(val onNavigate: Function1<*, *>, val item: ResolvedItem, val variant: Int) : () -> Unit {
    /**
     * Uri.encode escapes the id, so characters such as / or spaces stay inside a single route
     * segment.
     */
    @Suppress("UNCHECKED_CAST")
    override fun invoke() {
        (onNavigate as (String) -> Unit)("player/" + Uri.encode(item.id))
    }
}

/** The item's favorite action (modes 2 and 3): adds it to the favorites or takes it out. */
class ItemAction(val item: ResolvedItem, val variant: Int) : () -> Unit {
    override fun invoke() = CatalogRepository.toggleFavorite(item.id)
}

/**
 * An episode chosen in the selection panel (ComposableRoute variant 3, mode 1), with its id,
 * extension, season, number and title: the series plays it and remembers it as its last episode.
 */
class ItemSelectionCallback(val item: ResolvedItem, val variant: Int, val onNavigate: Function1<*, *>) :
    (Any?, Any?, Any?, Any?, Any?) -> Unit {
    @Suppress("UNCHECKED_CAST")
    override fun invoke(p1: Any?, p2: Any?, p3: Any?, p4: Any?, p5: Any?) {
        val episodeId = p1 as String
        val extension = p2 as String
        CatalogRepository.selectEpisode(item.id, episodeId, extension)
        // Here the number (p4) comes before the season (p3), the reverse of the callback's order.
        // Selecting and recording the episode both happen before navigation.
        CatalogRepository.recordSeriesEpisode(p4 as Int, p3 as Int, item.id, episodeId, extension, p5 as String)
        (onNavigate as (String) -> Unit)("player/" + Uri.encode(item.id))
    }
}
