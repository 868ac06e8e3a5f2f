/*
 * Tags search results by kind; entry order sets the order of the result sections.
 */
package app.search

/** What a search result is: a live channel, a movie or a series; [label] heads its part of the results. */
enum class ContentKind(val label: String) {
    LIVE_CHANNEL("Channels"),
    MOVIE("Movies"),
    SERIES("Series"),
}
