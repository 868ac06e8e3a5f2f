/*
 * Maps category membership to a Room table, one row per connection, category and channel
 * combination.
 */
package app.catalog4

import androidx.room.Entity
import androidx.room.Index

/** One channel's place in one channel category (catalog_channel_category_members). */
@Entity(
    tableName = "catalog_channel_category_members",
    primaryKeys = ["connectionKey", "categoryId", "channelId"],
    indices = [
        Index(value = ["connectionKey", "categoryId", "position"]),
        Index(value = ["connectionKey", "channelId"]),
    ],
)
/**
 * The composite key keeps a channel to one position per category, and an index orders each
 * category's members by position.
 */
data class CategoryLink(
    @JvmField
    val position: Int,
    @JvmField
    val connectionKey: String,
    @JvmField
    val categoryId: String,
    @JvmField
    val channelId: String,
)
