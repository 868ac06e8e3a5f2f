package app.catalog4

/** A programme's channel and times, read by column position (id, start, end). */
data class ProgramTimeSpan(
    @JvmField
    val channelId: String?,
    @JvmField
    val startTime: Long,
    @JvmField
    val endTime: Long,
)
