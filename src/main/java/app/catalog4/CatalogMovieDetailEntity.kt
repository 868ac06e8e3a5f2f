/*
 * Room row in catalog_movie_details that holds a detail payload as JSON text; the composite key
 * keeps one row per contentId within each connectionKey, and savedAtMillis is indexed with it.
 */
package app.catalog4

import androidx.room.Entity
import androidx.room.Index

@Entity(
    tableName = "catalog_movie_details",
    primaryKeys = ["connectionKey", "contentId"],
    indices = [Index(value = ["connectionKey", "savedAtMillis"])],
)
data class CatalogMovieDetailEntity(
    @JvmField
    val connectionKey: String,
    @JvmField
    val contentId: String,
    @JvmField
    val savedAtMillis: Long,
    @JvmField
    val payloadJson: String
)
