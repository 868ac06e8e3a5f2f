package app.catalog4

import androidx.room.Entity

/**
 * The composite key lets two connections use the same category id without clashing.
 */
@Entity(
    tableName = "catalogChannelCategories",
    primaryKeys = ["connectionKey", "id"]
)
data class CatalogChannelCategoryEntity(
    val connectionKey: String,
    val id: String,
    val position: Int,
    val name: String,
    val isLocked: Boolean
)
