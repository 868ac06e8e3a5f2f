/*
 * A no-argument Boolean callback chosen by mode: mode 0 clears the Continue Watching flag when
 * this is that row, then returns tryRequestFocus's result; other modes return false.
 */
package app.home

import androidx.compose.runtime.MutableState
import androidx.compose.ui.focus.FocusRequester

class RowPresenceCheck(
    private val mode: Int,
    private val section: HomeRowSlot,
    private val rowState: FocusRequester,
    private val continueWatchingFlag: MutableState<Boolean>,
) : () -> Boolean {
    override fun invoke(): Boolean = when (mode) {
        0 -> {
            if (section.title == "Continue Watching") {
                continueWatchingFlag.value = false
            }
            tryRequestFocus(rowState)
        }
        else -> {
            false
        }
    }
}
