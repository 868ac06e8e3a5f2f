/*
 * Groups one episode's id, extension, season and episode numbers, and title.
 */
package app.cache

data class SeriesEpisodeLaunchTarget(
    val episodeId: String,
    val extension: String,
    val seasonNumber: Int,
    val episodeNumber: Int,
    val episodeTitle: String,
)
