/*
 * Fetches EPG data channel by channel through EpgPrefetchRetryStateMachine and collects the
 * results in channel order. One 404 counter is passed to every call and shared across them. Once
 * that counter reaches five, the loop stops early and EpgPruner's cooldown is set five minutes
 * ahead, with its listener told the new deadline.
 */
package app.catalog4

import android.util.Log
import app.model.Channel
import kotlin.jvm.internal.Ref
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.async
import kotlinx.coroutines.awaitAll
import kotlinx.coroutines.delay

suspend fun CoroutineScope.fetchEpgBatches(
    allChannels: List<Channel>,
    sourceClient: ProviderConfig,
    accountId: String
): List<Any?> {
    val allResults = mutableListOf<Any?>()
    val failed404s = Ref.IntRef()
    // chunked(1) makes each batch a single channel, so the 404 limit is checked after every fetch.
    for (batch in allChannels.chunked(1)) {
        val runningDeferred = batch.map { channel ->
            async {
                EpgPrefetchRetryStateMachine.fetchChannelEpgWithRetry(channel, sourceClient, accountId, failed404s)
            }
        }
        val results = runningDeferred.awaitAll()
        allResults.addAll(results)
        // Give up on the short endpoint after five 404s
        if (failed404s.element >= 5) {
            break
        }
        // Pauses 250 ms between batches. After the last channel the sizes are equal, so no delay
        // follows.
        if (allResults.size < allChannels.size) delay(250)
    }
    if (failed404s.element >= 5) {
        // 300000 ms is five minutes from now. On an early stop, the remaining channels get no
        // result entries.
        EpgPruner.cooldownUntil = System.currentTimeMillis() + 300000
        EpgPruner.cooldownListener?.invoke(EpgPruner.cooldownUntil)
        Log.w(
            "GuideRepository",
            "EPG_SHORT_ENDPOINT_COOLDOWN_STARTED consecutive404s=${failed404s.element} remainingChannels=${allChannels.size - allResults.size} cooldownMs=300000",
        )
    }
    return allResults
}
