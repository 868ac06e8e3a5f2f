/*
 * Immutable episode record keyed by id, carrying season and episode numbers.
 */
package app.model

data class EpisodeInfo(
    val id: String,
    val title: String,
    val episodeNum: Int,
    val season: Int,
    val containerExtension: String,
    val duration: String,
    val plot: String
)
