/*
 * Names the three places a search can start from, each with its card text and the navigation
 * Screen it stands for.
 */
package app.search

import app.nav.Screen

/**
 * Where a search starts from (its scope card: [title], [subtitle], the screen it stands for). A
 * search runs only with a scope chosen (StateAction kind 7); kind 8 focuses the card of the scope
 * stored by name, LIVE_TV when the name is none of these.
 */
enum class SearchScope(val title: String, val subtitle: String, val destination: Screen) {
    /**
     * The search screen passes this scope for every query.
     */
    LIVE_TV("Live TV", "Channels by name or number", Screen.LiveTv),
    MOVIES("Movies", "Films by title", Screen.Movies),
    SERIES("Series", "Shows by title", Screen.Series),
}
