/*
 * Room row recording, per connection key, when the guide was loaded and when it was saved.
 */
package app.catalog4

import androidx.room.Entity

@Entity(tableName = "epg_sync_metadata", primaryKeys = ["connectionKey"])
data class EpgSyncMetadata(
    @JvmField
    val connectionKey: String,
    @JvmField
    val loadedAtMillis: Long,
    @JvmField
    val savedAtMillis: Long
)
