package app.catalog4

/**
 * One row per connection key, holding both when the guide was loaded and when this record was
 * saved, in epoch milliseconds.
 */
internal data class EpgSyncMetadataEntity(
    val connectionKey: String,
    val loadedAtMillis: Long,
    val savedAtMillis: Long
)
