/*
 * Holds one episode's id, file extension, season and episode numbers, and optional title.
 */
package app.catalog4

data class SeriesEpisodeRef(
    val episodeId: String,
    val extension: String,
    val seasonNumber: Int,
    val episodeNumber: Int,
    val episodeTitle: String?,
)
