/*
 * Tries up to eight times, 24 ms apart, to move focus, and returns at the first success. If every
 * try fails, it ends without signalling anything.
 */
package app.cache

import androidx.compose.ui.focus.FocusRequester
import kotlinx.coroutines.delay

internal class RetryLoop(
    private val useFirst: Boolean,
    private val pending: List<FocusRequester>,
    private val firstLoader: FocusRequester,
    private val secondLoader: FocusRequester,
    private val thirdLoader: FocusRequester,
) {
    suspend fun load() {
        repeat(8) { attempt ->
            // Pause between attempts, not before the first one
            if (attempt > 0) delay(24L)
            // The requester choice is fixed per instance: firstLoader if useFirst is set, else
            // secondLoader when pending has items, else thirdLoader.
            val succeeded = when {
                useFirst -> runCatching { firstLoader.requestFocus() }.isSuccess
                pending.isNotEmpty() -> runCatching { secondLoader.requestFocus() }.isSuccess
                else -> runCatching { thirdLoader.requestFocus() }.isSuccess
            }
            if (succeeded) {
                return
            }
        }
    }
}
