/*
 * Room row for one guide programme in epg_programs, keyed by connection, channel, start, end and
 * title, so the same programme saved twice is stored as a single row.
 */
package app.catalog4

import androidx.room.Entity
import androidx.room.Index

/**
 * Every index leads with connectionKey, covering lookups by channel with start or end time and by
 * end time across a connection.
 */
@Entity(
    tableName = "epg_programs",
    primaryKeys = [
        "connectionKey",
        "channelId",
        "startTime",
        "endTime",
        "title",
    ],
    indices = [
        Index(value = ["connectionKey", "channelId", "startTime"]),
        Index(value = ["connectionKey", "channelId", "endTime"]),
        Index(value = ["connectionKey", "endTime"]),
    ],
)
data class EpgProgramEntity(
    @JvmField
    val connectionKey: String,
    @JvmField
    val channelId: String,
    @JvmField
    val startTime: Long,
    @JvmField
    val endTime: Long,
    @JvmField
    val title: String,
    @JvmField
    val description: String,
    @JvmField
    val thumbnailUrl: String?,
    @JvmField
    val rating: String,
    @JvmField
    val genre: String,
    @JvmField
    val source: String,
    @JvmField
    val savedAtMillis: Long,
)
