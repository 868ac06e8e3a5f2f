package app.catalog4

/**
 * Only totalChannels is required; the nullable times stay null when no programs are loaded.
 */
data class EpgDiagnosticsSnapshot(
    val totalChannels: Int,
    val channelsWithPrograms: Int = 0,
    val totalPrograms: Int = 0,
    val earliestProgramStartMillis: Long? = null,
    val latestProgramEndMillis: Long? = null,
    val lastLoadedAtMillis: Long? = null
)
