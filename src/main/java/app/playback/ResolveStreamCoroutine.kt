/*
 * Resolves the current channel's stream URL through CatalogRepository and writes progress, result
 * and error to shared Compose state. All outputs are reset before the lookup, so observers see a
 * loading state with no URL and no error. A thrown failure sets an error message and busyState. A
 * success is logged with a redacted URL, and a null result with no error gets a fallback message
 * chosen by isLive.
 */
package app.playback

import android.util.Log
import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.MutableState
import app.logging.AnalyticsLogger
import app.catalog4.CatalogRepository
import kotlin.coroutines.cancellation.CancellationException

private suspend fun ResolveStreamCoroutine(
    isLive: Boolean,
    liveFormat: String?,
    channelId: MutableState<String?>,
    retryCounter: MutableIntState,
    streamUrl: MutableState<String?>,
    isLoading: MutableState<Boolean>,
    errorMessage: MutableState<String?>,
    busyState: MutableState<Boolean>,
    channelName: String
) {
    Log.i(
        "PlayerScreen",
        "PLAYER_DIAG resolveStart channelId=${channelId.value} live=$isLive retryAttempt=${retryCounter.value} liveFormat=${liveFormat.orEmpty()}"
    )
    streamUrl.value = null
    isLoading.value = true
    errorMessage.value = null
    busyState.value = false
    streamUrl.value = try {
        CatalogRepository.resolveStreamUrl(channelId.value.orEmpty(), liveFormat)
    } catch (error: Throwable) {
        // Cancellation is rethrown so the coroutine stops instead of reporting an error, which
        // leaves isLoading true.
        if (error is CancellationException) throw error
        Log.e(
            "PlayerScreen",
            "PLAYER_DIAG resolveFailed channelId=${channelId.value} details=${describeExceptionChain(error)}"
        )
        errorMessage.value = error.message ?: "Unable to load $channelName."
        busyState.value = true
        null
    }
    val resolvedUrl = streamUrl.value
    if (!resolvedUrl.isNullOrBlank()) {
        Log.i(
            "PlayerScreen",
            "PLAYER_DIAG resolveSuccess channelId=${channelId.value} url=${redactUrl(streamUrl.value)} inferredMime=${getMimeType(streamUrl.value.orEmpty())}"
        )
        Log.i(
            "AppFlow",
            AnalyticsLogger.formatEvent(
                "playback",
                "stream_url_resolved",
                "channelId" to channelId.value,
                "url" to redactUrl(streamUrl.value),
                "mime" to getMimeType(streamUrl.value.orEmpty())
            )
        )
    }
    // A blank but non-null URL gets neither the success log nor a fallback message.
    if (streamUrl.value == null && errorMessage.value == null) {
        errorMessage.value = if (isLive) {
            "This channel isn't available right now."
        } else {
            "This video isn't available right now."
        }
    }
    isLoading.value = false
}
