package app.catalog4

/**
 * Cached movie detail stored as raw JSON, keyed by connection and content id.
 */
data class CatalogMovieDetailEntity(
    val connectionKey: String,
    val contentId: String,
    val savedAtMillis: Long,
    val payloadJson: String
)
