/*
 * Immutable record pairing a channel id with two Long timestamps.
 */
package app.catalog4

data class EpgChannelCoverage(
    val channelId: String,
    val latestEndTime: Long,
    val latestSavedAtMillis: Long
)
