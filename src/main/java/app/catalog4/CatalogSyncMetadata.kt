/*
 * Stores one Room row of sync metadata per connection: load and save times plus account status,
 * expiry and connection counts.
 */
package app.catalog4

import androidx.room.Entity

/**
 * The connectionKey column alone is the primary key.
 */
@Entity(tableName = "catalog_sync_metadata", primaryKeys = ["connectionKey"])
data class CatalogSyncMetadata(
    @JvmField
    val connectionKey: String,
    @JvmField
    val loadedAtMillis: Long,
    @JvmField
    val savedAtMillis: Long,
    @JvmField
    val accountStatus: String,
    @JvmField
    val accountExpDate: Long,
    @JvmField
    val accountActiveConnections: Int,
    @JvmField
    val accountMaxConnections: Int
)
