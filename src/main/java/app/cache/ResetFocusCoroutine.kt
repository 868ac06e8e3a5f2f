/*
 * Clears isFocused 220 ms after starting unless focusCount changed meanwhile, so a newer focus
 * gain cancels the reset; a zero count skips it entirely.
 */
package app.cache

import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.MutableState
import kotlinx.coroutines.delay

class ResetFocusCoroutine(
    private val focusCount: MutableIntState,
    private val isFocused: MutableState<Boolean>,
) {
    private var pending = 0

    suspend fun run() {
        if (focusCount.intValue == 0) return
        pending = focusCount.intValue
        delay(220L)
        if (focusCount.intValue != pending) return
        isFocused.setFlagValue(false)
    }
}
