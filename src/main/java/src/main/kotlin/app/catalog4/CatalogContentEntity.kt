/*
 * Room row for one content entry of a cached catalog, scoped by connection and holding the list
 * position, display text and images, year, rating and score, duration, genres, type, adult flag,
 * playback URL and series link.
 */
package app.catalog4

import androidx.room.Entity
import androidx.room.Index

/**
 * Content ids are unique per connection; the indices serve per-connection reads by position, by
 * type and by date added.
 */
@Entity(
    tableName = "catalog_content",
    primaryKeys = ["connectionKey", "id"],
    indices = [
        Index(value = ["connectionKey", "position"]),
        Index(value = ["connectionKey", "type"]),
        Index(value = ["connectionKey", "recentlyAddedAtMillis"]),
    ],
)
/**
 * Only recentlyAddedAtMillis is nullable, so rows without an added time still store and sort under
 * its index. Genres live in one string column rather than a separate table, and type is free text.
 */
data class CatalogContentEntity(
    @JvmField
    val connectionKey: String,
    @JvmField
    val id: String,
    @JvmField
    val position: Int,
    @JvmField
    val title: String,
    @JvmField
    val description: String,
    @JvmField
    val posterUrl: String,
    @JvmField
    val backdropUrl: String,
    @JvmField
    val year: Int,
    @JvmField
    val rating: String,
    @JvmField
    val imdbScore: Float,
    @JvmField
    val duration: String,
    @JvmField
    val genresEncoded: String,
    @JvmField
    val type: String,
    @JvmField
    val isAdult: Boolean,
    @JvmField
    val recentlyAddedAtMillis: Long?,
    @JvmField
    val playbackUrl: String,
    @JvmField
    val seriesId: String,
)
