/*
 * A two-value switch where ALL covers everything LIVE_ONLY fetches.
 */
package app.catalog4

/** Which sections a catalog load fetches: the live channels only, or live, movies and series. */
enum class ChannelList {
    LIVE_ONLY,
    ALL,
}
