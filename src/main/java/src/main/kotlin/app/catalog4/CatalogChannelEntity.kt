/*
 * Room row for one channel of a cached catalog, keyed by connection and channel id, holding its
 * list position, channel number, display name, logo, category, adult flag and guide mapping.
 */
package app.catalog4

import androidx.room.Entity
import androidx.room.Index

@Entity(
    tableName = "catalog_channels",
    primaryKeys = ["connectionKey", "id"],
    indices = [Index(value = ["connectionKey", "position"]), Index(value = ["connectionKey", "category"])],
)
data class CatalogChannelEntity(
    @JvmField
    val connectionKey: String,
    @JvmField
    val id: String,
    @JvmField
    val position: Int,
    @JvmField
    val name: String,
    @JvmField
    val number: Int,
    @JvmField
    val logoUrl: String,
    @JvmField
    val category: String,
    @JvmField
    val isAdult: Boolean,
    @JvmField
    val hasEpgMapping: Boolean,
    @JvmField
    val epgChannelId: String,
)
