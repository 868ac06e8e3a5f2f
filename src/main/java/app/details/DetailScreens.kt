/*
 * Each entry point wraps one composable from the detail screens in app.ui.render on the given
 * composer, so a caller holding a composer and change flags can show it.
 */
package app.details

import androidx.compose.runtime.Composer
import androidx.compose.ui.Modifier
import androidx.compose.ui.focus.FocusRequester
import app.model.ContentType
import app.model.ResolvedItem
import app.ui.render

/**
 * The detail routes' screens and their panels, as ComposableRoute calls them: variant 0
 * (movie_detail), 1 (series_detail), 2 (action panel), 3 (selection panel). onNavigate is the
 * root's navigate, onDismiss its Back.
 */
object DetailScreens {
    fun itemDetailScreen(itemId: String, onNavigate: Function1<*, *>, onDismiss: Function0<*>, modifier: Modifier, composer: Composer, changed: Int) =
        render(composer) { MovieDetailScreen(itemId, onNavigate, onDismiss, modifier) }

    /**
     * The series screen fetches its own seasons; only the id is passed in.
     */
    fun itemOverviewScreen(itemId: String, onNavigate: Function1<*, *>, onDismiss: Function0<*>, modifier: Modifier, composer: Composer, changed: Int) =
        render(composer) { SeriesDetailScreen(itemId, onNavigate, onDismiss, modifier) }

    /**
     * Builds the movie buttons. onOpen and onInfo come from the caller, which decides what they
     * do.
     */
    fun itemActionPanel(
        item: ResolvedItem, type: ContentType, onOpen: () -> Unit, onInfo: () -> Unit, onDismiss: Function0<*>,
        focusRequester: FocusRequester, extra: Any?, modifier: Modifier, composer: Composer, changed: Int, defaults: Int,
    ) = render(composer) { MovieActionPanel(item, onOpen, onInfo, focusRequester) }

    /**
     * onSelect receives the chosen episode's id, extension, season, number and title through the
     * selection panel.
     */
    fun itemSelectionPanel(
        item: ResolvedItem, onSelect: Function5<*, *, *, *, *, *>, onInfo: () -> Unit, onDismiss: Function0<*>,
        focusRequester: FocusRequester, extra: Any?, modifier: Modifier, composer: Composer, changed: Int, defaults: Int,
    ) = render(composer) { EpisodeSelectionPanel(item, onSelect, onInfo, focusRequester) }
}
