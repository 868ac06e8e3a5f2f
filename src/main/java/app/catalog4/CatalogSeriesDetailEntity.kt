/*
 * Room table holding one cached series-detail JSON payload per connection and content id, with an
 * index on (connectionKey, savedAtMillis) that serves the age-based delete.
 */
package app.catalog4

import androidx.room.Entity
import androidx.room.Index

@Entity(
    tableName = "catalog_series_details",
    primaryKeys = ["connectionKey", "contentId"],
    indices = [Index(value = ["connectionKey", "savedAtMillis"])],
)
data class CatalogSeriesDetailEntity(
    @JvmField
    val connectionKey: String,
    @JvmField
    val contentId: String,
    @JvmField
    val savedAtMillis: Long,
    @JvmField
    val payloadJson: String,
)
