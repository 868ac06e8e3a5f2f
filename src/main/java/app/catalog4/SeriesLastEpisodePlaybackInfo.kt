/*
 * Carries one episode's id, extension, season and episode numbers, and optional title.
 */
package app.catalog4

data class SeriesLastEpisodePlaybackInfo(
    val episodeId: String,
    val extension: String,
    val seasonNumber: Int,
    val episodeNumber: Int,
    val episodeTitle: String?
)
