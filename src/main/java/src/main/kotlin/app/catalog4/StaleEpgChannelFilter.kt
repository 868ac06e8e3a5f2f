/*
 * Narrows a channel list to the ones whose cached guide needs reloading. One grouped query over
 * epg_programs finds, per channel, the latest program end and save time among programs ending
 * after now. The query runs on Room's low-level connection, and its rows are matched back to the
 * channels by id.
 */
package app.catalog4

import android.content.Context
import androidx.room.util.appendPlaceholders
import androidx.room.util.performSuspending
import app.model.Channel
import com.trextv.iptv.data.catalog.CatalogCacheDatabase

internal suspend fun filterStaleEpgChannels(
    channels: List<Channel>,
    context: Context,
    connectionKey: String,
    nowMillis: Long,
    staleBeforeMillis: Long,
): List<Channel> {
    // Returns before opening the database, which also avoids building an IN list with no
    // placeholders.
    if (channels.isEmpty()) return emptyList()
    val database =
        CatalogCacheDatabase
            .getCatalogCacheDatabase(context)
            .catalogDao()
    val channelIds = channels.map { channel -> channel.id }
    val sql =
        buildString {
            append("\n        SELECT channelId, MAX(endTime) AS latestEndTime, MAX(savedAtMillis) AS latestSavedAtMillis FROM epg_programs\n        WHERE connectionKey = ?\n        AND channelId IN (")
            // One placeholder per channel id, so binding below must follow the same order:
            // connection key, every id, then the current time.
            appendPlaceholders(this, channelIds.size)
            append(")")
            append("\n")
            append("        AND endTime > ")
            append("?")
            append("\n")
            append("        GROUP BY channelId")
            append("\n")
            append("        ")
        }
    val coverageByChannelId =
        performSuspending(database.database, true, false) { connection ->
            connection.prepare(sql).use { statement ->
                var argIndex = 1
                statement.bindText(argIndex++, connectionKey)
                for (channelId in channelIds) {
                    statement.bindText(argIndex++, channelId)
                }
                // argIndex already points past the last id, so the time fills the final
                // placeholder after endTime >.
                statement.bindLong(argIndex, nowMillis)
                val rows = ArrayList<EpgChannelCoverage>()
                while (statement.step()) {
                    rows.add(
                        EpgChannelCoverage(
                            channelId = statement.getText(0),
                            latestEndTime = statement.getLong(1),
                            latestSavedAtMillis = statement.getLong(2),
                        ),
                    )
                }
                rows
            }
        }.associateBy { coverage -> coverage.channelId }

    // Keeps channels without current guide data, unless their guide ends late enough
    // or was saved within the last 30 minutes.
    return channels.filter { channel ->
        val coverage = coverageByChannelId[channel.id]
        // Example: now 10,000,000, cutoff 20,000,000, latest end 15,000,000 and save at 8,000,000
        // gives 2,000,000 ms since saving, so the channel stays; saved at 9,000,000 it is dropped.
        coverage == null ||
            (
                coverage.latestEndTime < staleBeforeMillis &&
                    nowMillis - coverage.latestSavedAtMillis >= 1_800_000L
            )
    }
}
