package app.catalog4

/**
 * savedAtMillis is compared against the cutoff when stale series details are deleted.
 */
data class CatalogSeriesDetailEntity(
    val connectionKey: String,
    val contentId: String,
    val savedAtMillis: Long,
    val payloadJson: String,
)
