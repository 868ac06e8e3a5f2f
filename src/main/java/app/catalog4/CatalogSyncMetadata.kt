package app.catalog4

/**
 * Timestamps and the account expiry are plain Long values; their units are not fixed here.
 */
data class CatalogSyncMetadataEntity(
    val connectionKey: String,
    val loadedAtMillis: Long,
    val savedAtMillis: Long,
    val accountStatus: String,
    val accountExpDate: Long,
    val accountActiveConnections: Int,
    val accountMaxConnections: Int
)
