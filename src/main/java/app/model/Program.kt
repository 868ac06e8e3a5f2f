/*
 * Immutable listing record for one program, with its time range, display details, and live and new
 * flags, new defaulting to false.
 */
package app.model

data class Program(
    val id: String,
    val title: String,
    val description: String,
    val startTime: Long,
    val endTime: Long,
    val thumbnailUrl: String,
    val rating: String,
    val genre: String,
    val isLive: Boolean,
    val isNew: Boolean = false
)
