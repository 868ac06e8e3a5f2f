package app.catalog4

import androidx.room.Entity
import androidx.room.Index

/**
 * Channel ids are unique only within one connection, and the index serves ordered reads per
 * connection by position.
 */
@Entity(
    tableName = "channels",
    primaryKeys = ["connectionKey", "id"],
    indices = [Index(value = ["connectionKey", "position"])],
)
internal data class CatalogChannelEntity(
    val connectionKey: String,
    val id: String,
    val position: Int,
    val name: String,
    val number: Int,
    val logoUrl: String,
    val category: String,
    val isAdult: Boolean,
    val hasEpgMapping: Boolean,
    val epgChannelId: String,
)
