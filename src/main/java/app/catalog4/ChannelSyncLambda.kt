/*
 * Picks its body by caseIndex. Cases 0 to 3 hand an ActionCoroutine, built from the argument and a
 * case-specific number from 1 to 4, to withContext on the main dispatcher. Every other case treats
 * the argument as a MutableState<Long> and keeps writing the current wall-clock time into it:
 * every minute for case 5, every 30 seconds otherwise.
 */
package app.catalog4

import androidx.compose.runtime.MutableState
import app.storage.ActionCoroutine
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.withContext

class ChannelSyncLambda(val caseIndex: Int) : suspend (Any?) -> Unit {
    override suspend fun invoke(it: Any?) {
        when (caseIndex) {
            0 -> withContext(Dispatchers.Main, ActionCoroutine(it, null, 1))
            1 -> withContext(Dispatchers.Main, ActionCoroutine(it, null, 2))
            2 -> withContext(Dispatchers.Main, ActionCoroutine(it, null, 3))
            3 -> withContext(Dispatchers.Main, ActionCoroutine(it, null, 4))
            4 -> {
                // Refreshes the clock state with the current time every 30 seconds
                val tick = (it as MutableState<Long>)
                // The loop has no exit of its own and ends only when the calling coroutine is
                // cancelled, which the cancellable delay observes.
                while (true) {
                    delay(30_000L)
                    tick.value = System.currentTimeMillis()
                }
            }
            5 -> {
                // Refreshes the clock state with the current time every minute
                val tick = (it as MutableState<Long>)
                while (true) {
                    delay(60_000L)
                    tick.value = System.currentTimeMillis()
                }
            }
            else -> {
                // Any index above 5, or any negative index, falls back to the 30-second interval.
                val tick = (it as MutableState<Long>)
                while (true) {
                    delay(30_000L)
                    tick.value = System.currentTimeMillis()
                }
            }
        }
    }
}
