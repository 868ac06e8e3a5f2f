package app.model

/**
 * One tile of a home row: a title or a channel as the row shows it. The subtitle, badge and
 * progress are display text (for a channel: its current programme, "Live • 20m left" and how far
 * the programme has run); addedAt orders Recently Added.
 */
data class MediaItem(
    val id: String,
    val title: String,
    val subtitle: String,
    val posterUrl: String,
    val backdropUrl: String,
    val year: Int,
    val description: String,
    val rating: Float,
    val badge: String,
    val genres: List<String>,
    val type: ContentType,
    val isFavorite: Boolean = false,
    val addedAt: Long = 0L,
    val progress: Float = 0f,
    val currentProgramTitle: String? = null,
)
