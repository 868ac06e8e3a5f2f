/*
 * When focusProperties.b() is true, bumps focusCount and sets isFocused; otherwise waits 180 ms
 * and clears isFocused only if the count is unchanged and b() is still false.
 */
package app.cache

import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.MutableState
import kotlinx.coroutines.delay

class FocusDelayCoroutine(
    private val focusManager: y.s_2,
    private val focusCount: MutableIntState,
    private val isFocused: MutableState<Boolean>,
) {
    private var elapsed = 0

    suspend fun run() {
        val focusProperties = focusManager.f
        if (focusProperties.b()) {
            focusCount.intValue = focusCount.intValue + 1
            isFocused.value = true
            return
        }
        // The counter snapshot lets an increment from a later run cancel this clear.
        elapsed = focusCount.intValue
        delay(180L)

        // Clear the flag only if nothing new was counted during the delay.
        if (elapsed != focusCount.intValue || focusProperties.b()) {
            return
        }
        isFocused.value = false
    }
}
