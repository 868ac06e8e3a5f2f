package app.nav

import androidx.compose.runtime.MutableState
import kotlinx.coroutines.delay

/**
 * Polls the function held in [onNavigateToSearch] up to five times, 40 ms apart, until it
 * returns `true`. Does nothing when [navigated] is `false`.
 */
suspend fun PollCoroutine(navigated: Boolean, onNavigateToSearch: MutableState<() -> Boolean>) {
    // Skipping entirely when not navigated means the held function is never invoked.
    if (!navigated) return
    repeat(5) {
        // The function is read from the state on every attempt, so a replacement between tries is
        // picked up; at most 5 calls, 4 delays (160 ms) in total.
        if (onNavigateToSearch.value.invoke()) return
        delay(40)
    }
}
