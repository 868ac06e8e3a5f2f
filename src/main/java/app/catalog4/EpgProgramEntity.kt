package app.catalog4

import androidx.room.Entity

/**
 * The composite key lets one channel have many programs, and the same slot from another connection
 * is stored as a separate row.
 */
@Entity(
    tableName = "epg_programs",
    primaryKeys = [
        "connectionKey",
        "channelId",
        "startTime",
        "endTime",
    ],
)
data class EpgProgramEntity(
    val connectionKey: String,
    val channelId: String,
    val startTime: Long,
    val endTime: Long,
    val title: String,
    val description: String,
    val thumbnailUrl: String?,
    val rating: String,
    val genre: String,
    val source: String,
    val savedAtMillis: Long,
)
