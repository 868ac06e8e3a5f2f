package app.catalog4

import androidx.room.Entity
import androidx.room.Index

/**
 * Content ids are unique per connection; the index serves per-connection reads of one type in
 * position order.
 */
@Entity(
    tableName = "content",
    primaryKeys = ["connectionKey", "id"],
    indices = [Index(value = ["connectionKey", "type", "position"])],
)
internal data class CatalogContentEntity(
    val connectionKey: String,
    val id: String,
    val position: Int,
    val title: String,
    val description: String,
    val posterUrl: String,
    val backdropUrl: String,
    val year: Int,
    val rating: String,
    val imdbScore: Float,
    val duration: String,
    val genresEncoded: String,
    val type: String,
    val isAdult: Boolean,
    val recentlyAddedAtMillis: Long?,
    val playbackUrl: String,
    val seriesId: String,
)
