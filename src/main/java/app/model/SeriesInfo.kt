/*
 * Describes a series solely by its list of seasons, kept in order.
 */
package app.model

data class SeriesInfo(
    val seasons: List<SeasonInfo>
)
