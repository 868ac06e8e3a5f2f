/*
 * Immutable diagnostics summary; only totalChannels is required, counts default to zero,
 * timestamps to null.
 */
package app.catalog4

data class EpgDiagnosticsSnapshot(
    val totalChannels: Int,
    val channelsWithGuide: Int = 0,
    val guideRowCount: Int = 0,
    val earliestProgramMillis: Long? = null,
    val latestProgramMillis: Long? = null,
    val lastSyncMillis: Long? = null
)
