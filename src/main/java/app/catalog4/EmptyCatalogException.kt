package app.catalog4

/**
 * Thrown when the Xtream provider returns an empty catalog for [server].
 */
class EmptyCatalogException(
    val server: String,
    val retryable: Boolean
) : RuntimeException("Xtream provider returned an empty catalog for server: $server")
