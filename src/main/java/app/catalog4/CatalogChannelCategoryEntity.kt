/*
 * Room table of channel categories for each connection: a row is unique by connectionKey and id,
 * and the index serves listing a connection's categories by position.
 */
package app.catalog4

import androidx.room.Entity
import androidx.room.Index

@Entity(
    tableName = "catalog_channel_categories",
    primaryKeys = ["connectionKey", "id"],
    indices = [Index(value = ["connectionKey", "position"])],
)
data class CatalogChannelCategoryEntity(
    @JvmField
    val connectionKey: String,
    @JvmField
    val id: String,
    @JvmField
    val position: Int,
    @JvmField
    val name: String,
    @JvmField
    val isLocked: Boolean
)
