package app.playback

import android.view.KeyEvent
import androidx.compose.ui.focus.FocusProperties
import androidx.compose.ui.input.key.KeyEvent as ComposeKeyEvent

/**
 * Consumes D-pad down presses while live TV is resolved.
 */
internal class FocusKeyHandler(
    private val isLiveTvResolved: Boolean,
) : (ComposeKeyEvent) -> Boolean {
    override fun invoke(wrapper: ComposeKeyEvent): Boolean {
        val keyEvent = wrapper.nativeKeyEvent
        // Only key-down is judged, so the matching key-up always passes through unconsumed.
        if (keyEvent.action != KeyEvent.ACTION_DOWN) return false
        // Returning true consumes D-pad down so focus cannot move while live TV is resolved; every
        // other key is left to the default handling.
        return if (keyEvent.keyCode == KeyEvent.KEYCODE_DPAD_DOWN && isLiveTvResolved) {
            true
        } else {
            false
        }
    }
}

/**
 * Makes the element unfocusable while live TV is resolved.
 */
internal class FocusBlocker(
    private val isLiveTvResolved: Boolean,
) : (FocusProperties) -> Unit {
    override fun invoke(properties: FocusProperties) {
        // Read at construction, so a new blocker is needed whenever the resolved flag changes.
        properties.canFocus = !isLiveTvResolved
    }
}
