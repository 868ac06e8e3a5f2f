/*
 * Runs one forced guide load through EpgPruner.loadChannels with the stored context, store,
 * channel list, channel id and limits. The finally block then removes this task's key from
 * EpgPruner.inFlight while holding that set's lock, so an exception from the load still frees the
 * key.
 */
package app.catalog4

import android.content.Context
import kotlinx.coroutines.CoroutineScope

class EpgLoadTask(
    val context: Context,
    val store: ProviderConfig,
    val channels: List<Any?>,
    val channelId: String,
    val daysAhead: Int,
    val maxPrograms: Int,
    val key: String
) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        try {
            EpgPruner.loadChannels(
                context = context,
                store = store,
                channels = channels,
                channelId = channelId,
                daysAhead = daysAhead,
                forceRefresh = true,
                maxPrograms = maxPrograms
            )
        } finally {
            // The key leaves the in-flight set whether the load succeeded or failed
            synchronized(EpgPruner.inFlight) { EpgPruner.inFlight.remove(key) }
        }
    }
}
