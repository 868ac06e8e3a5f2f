/*
 * Immutable movie detail record with no default values, so every text field, backdrop URL list and
 * genre list must be supplied.
 */
package app.model

data class MovieInfo(
    val plot: String,
    val cast: String,
    val director: String,
    val releaseDate: String,
    val duration: String,
    val country: String,
    val mpaaRating: String,
    val posterUrl: String,
    val backdropUrls: List<String>,
    val genres: List<String>
)
