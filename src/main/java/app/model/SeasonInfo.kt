/*
 * Pairs a season number with that season's episode list as one value.
 */
package app.model

data class SeasonInfo(
    val seasonNumber: Int,
    val episodes: List<EpisodeInfo>
)
