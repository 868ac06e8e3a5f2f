package app.favorites.ui

import androidx.compose.runtime.MutableLongState
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.delay

/** Stores the current time, then refreshes it every ten minutes while there are items. */
class PeriodicTimestampUpdater(
    private val items: List<*>,
    private val timestamp: MutableLongState,
) : suspend (CoroutineScope) -> Unit {
        /**
         * Sets the time once even when there are no items; the empty check comes after.
         */
        override suspend fun invoke(scope: CoroutineScope) {
            timestamp.longValue = System.currentTimeMillis()
            if (items.isEmpty()) return
            while (true) {
                // Refreshes every 600,000 ms, which is 10 minutes. The loop runs until the calling
                // coroutine is cancelled.
                delay(600_000L)
                timestamp.longValue = System.currentTimeMillis()
            }
        }
    }
