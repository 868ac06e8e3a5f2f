/*
 * Hides a visible flag, and while the header has a title first waits 40 ms and then tries up to
 * six times to move focus to action. The flag is cleared whether or not focus moves.
 */
package app.cache

import androidx.compose.runtime.MutableState
import androidx.compose.ui.focus.FocusRequester
import app.nav.HeaderState
import kotlinx.coroutines.delay

internal class ClearRetry(
    private val visibleState: MutableState<Boolean>,
    private val holder: HeaderState,
    private val action: FocusRequester,
) {
    suspend fun clear() {
        if (!visibleState.value) return

        if (holder.getTitle() == null) {
            visibleState.value = false
            return
        }

        delay(40L)
        // Each failed try is followed by a 40 ms pause, so giving up takes about 280 ms before the
        // flag is cleared directly.
        repeat(6) {
            if (runCatching { action.requestFocus() }.isSuccess) {
                visibleState.setFlagValue(false)
                return
            }
            delay(40L)
        }

        visibleState.value = false
    }
}
