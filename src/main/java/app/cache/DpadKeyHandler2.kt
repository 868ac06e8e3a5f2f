/*
 * Key listener that acts only on key-down events and, depending on the mode its constructor
 * stores, either consumes DPAD keys or moves focus to one of the given requesters. The first
 * public constructor takes the mode explicitly and stores a single FocusRequester in items. The
 * second fixes mode 2 and stores a list. Any mode other than 0 or 1 is handled the way mode 2 is.
 */
package app.cache

import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.input.key.KeyEvent

internal class DpadKeyHandler2 private constructor(
    private val mode: Int,
    private val rtl: Boolean,
    private val leftLoader: FocusRequester,
    private val rightLoader: FocusRequester,
    private val items: Any?,
) : (KeyEvent) -> Boolean {

    constructor(
        rtl: Boolean,
        leftLoader: FocusRequester,
        rightLoader: FocusRequester,
        target: FocusRequester,
        mode: Int,
    ) : this(mode, rtl, leftLoader, rightLoader, target)

    constructor(
        rtl: Boolean,
        items: List<*>,
        leftLoader: FocusRequester,
        rightLoader: FocusRequester,
    ) : this(2, rtl, leftLoader, rightLoader, items)

    override fun invoke(keyEvent: KeyEvent): Boolean {
        val event = keyEvent.nativeKeyEvent
        // Key-up and other actions return false, so each press is handled once, on its down event.
        if (event.action != 0) return false
        val code = event.keyCode
        return when (mode) {
            0 -> handleMode0(code)
            1 -> handleMode1(code)
            else -> handleMode2(code)
        }
    }

    // Key codes 19-22 are DPAD up, down, left and right
    private fun handleMode0(code: Int) = when (code) {
        // Up moves focus to leftLoader, but the key is consumed even if that request throws.
        19 -> {
            runCatching { leftLoader.requestFocus() }
            true
        }
        20, 22 -> true
        21 -> {
            if (rtl) {
                runCatching { rightLoader.requestFocus() }.isSuccess
            } else {
                // Here items holds the requester that was passed to the first constructor.
                val focusTarget = items as FocusRequester
                runCatching { focusTarget.requestFocus() }.isSuccess
            }
        }
        else -> false
    }

    private fun handleMode1(code: Int) = when (code) {
        19 -> {
            runCatching { leftLoader.requestFocus() }
            true
        }
        20 -> true
        21 -> {
            runCatching { rightLoader.requestFocus() }
            true
        }
        22 -> {
            if (rtl) {
                val focusTarget = items as FocusRequester
                runCatching { focusTarget.requestFocus() }.isSuccess
            } else {
                true
            }
        }
        else -> false
    }

    private fun handleMode2(code: Int) = when (code) {
        19, 21, 22 -> true
        20 -> {
            // Without RTL, an empty list consumes down without moving focus. Otherwise the key is
            // consumed only if rightLoader takes focus.
            if (rtl) {
                runCatching { leftLoader.requestFocus() }.isSuccess
            } else {
                (items as List<*>).isEmpty() || runCatching { rightLoader.requestFocus() }.isSuccess
            }
        }
        else -> false
    }
}
