package app.channelsearch

import android.view.KeyEvent as NativeKeyEvent
import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.input.key.KeyEvent

/**
 * D-pad handler for list items. Up is allowed only when [channelKey] is set,
 * down returns [position]. In mode 0 left calls the callback in [channelInfo];
 * in other modes left moves focus to the requester in [channelInfo] and right is consumed.
 */
@Suppress("UNCHECKED_CAST")
class KeyHandler(
    val channelKey: Boolean,
    val isInFavorites: (() -> Boolean)?,
    val position: Boolean,
    val channelInfo: Any?,
    val mode: Int
) : (KeyEvent) -> Boolean {

    override fun invoke(event: KeyEvent): Boolean {
        val keyEvent = event.nativeKeyEvent
        // Only key-down is handled, so key-up and repeat-free release events pass through
        // unconsumed.
        if (keyEvent.action != NativeKeyEvent.ACTION_DOWN) return false
        return when (mode) {
            0 -> when (keyEvent.keyCode) {
                NativeKeyEvent.KEYCODE_DPAD_UP -> {
                    // When up is not allowed the event is left unconsumed. Otherwise the callback
                    // decides, and with no callback up is consumed.
                    if (!channelKey) return false
                    isInFavorites?.invoke() ?: true
                }
                // Down is consumed exactly when position is true.
                NativeKeyEvent.KEYCODE_DPAD_DOWN -> position
                NativeKeyEvent.KEYCODE_DPAD_LEFT -> (channelInfo as (() -> Boolean)?)?.invoke() ?: false
                else -> false
            }
            else -> when (keyEvent.keyCode) {
                NativeKeyEvent.KEYCODE_DPAD_UP -> {
                    if (!channelKey) return false
                    isInFavorites?.invoke() ?: true
                }
                NativeKeyEvent.KEYCODE_DPAD_DOWN -> position
                NativeKeyEvent.KEYCODE_DPAD_LEFT -> {
                    // A failed focus request is swallowed, e.g. when the requester is not
                    // attached, but left is still consumed.
                    runCatching { (channelInfo as FocusRequester).requestFocus() }
                    true
                }
                // Right is always consumed in this mode, so focus cannot move right out of the
                // item.
                NativeKeyEvent.KEYCODE_DPAD_RIGHT -> true
                else -> false
            }
        }
    }
}
