/*
 * Immutable content record whose kind is set by its ContentType field; the trailing fields carry
 * defaults, so callers supply favorite, adult, recency and watch state only when known.
 */
package app.model

/**
 * Null timestamps and a null resume label mean absent, while zero progress and zero score are the
 * defaults.
 */
data class ContentItem(
    val id: String,
    val title: String,
    val description: String,
    val posterUrl: String,
    val backdropUrl: String,
    val year: Int,
    val rating: String,
    val imdbScore: Float = 0f,
    val duration: String,
    val genres: List<String>,
    val type: ContentType,
    val isFavorite: Boolean = false,
    val isAdult: Boolean = false,
    val recentlyAddedAtMillis: Long? = null,
    val lastWatched: Long? = null,
    val watchProgress: Float = 0f,
    val resumeEpisodeLabel: String? = null
)
