/*
 * Key-down listener for DPAD keys with two modes chosen by the constructor. Mode 0 stores a
 * FocusRequester target and moves focus among the prev, next and last requesters. Mode 1 stores an
 * optional callback for left and walks a fallback chain on down. In both modes, unlisted keys
 * return false so that they propagate.
 */
package app.cache

import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.input.key.KeyEvent

internal class KeyHandler private constructor(
    private val mode: Int,
    private val rtl: Boolean,
    private val prevLoader: FocusRequester,
    private val nextLoader: FocusRequester,
    private val lastLoader: FocusRequester,
    private val target: Any?,
) : (KeyEvent) -> Boolean {

    constructor(
        target: (() -> Boolean)?,
        rtl: Boolean,
        prevLoader: FocusRequester,
        nextLoader: FocusRequester,
        lastLoader: FocusRequester
    ) : this(1, rtl, prevLoader, nextLoader, lastLoader, target)

    constructor(
        rtl: Boolean,
        prevLoader: FocusRequester,
        nextLoader: FocusRequester,
        lastLoader: FocusRequester,
        target: FocusRequester
    ) : this(0, rtl, prevLoader, nextLoader, lastLoader, target)

    override fun invoke(keyEvent: KeyEvent): Boolean {
        val event = keyEvent.nativeKeyEvent
        if (event.action != 0) return false
        val code = event.keyCode
        return if (mode == 0) handleMode0(code) else handleMode1(code)
    }

    // Key codes 19-22 are DPAD up, down, left and right
    private fun handleMode0(code: Int): Boolean {
        when (code) {
            19 -> {
                // Up is consumed even if prevLoader rejects focus.
                runCatching { prevLoader.requestFocus() }
                return true
            }
            20 -> return true
            // Left is consumed only when nextLoader accepts focus, so a failure lets the event
            // pass on.
            21 -> {
                return runCatching { nextLoader.requestFocus() }.isSuccess
            }
            22 -> {
                return if (rtl) {
                    runCatching { lastLoader.requestFocus() }.isSuccess
                } else {
                    val focusTarget = target as FocusRequester
                    runCatching { focusTarget.requestFocus() }.isSuccess
                }
            }
        }
        return false
    }

    private fun handleMode1(code: Int): Boolean {
        when (code) {
            19 -> return true
            20 -> {
                // Down tries prevLoader and then nextLoader. lastLoader is tried only when both
                // throw and the layout is RTL, and the key is consumed in every case.
                if (runCatching { prevLoader.requestFocus() }.isFailure &&
                    runCatching { nextLoader.requestFocus() }.isFailure && rtl
                ) {
                    runCatching { lastLoader.requestFocus() }
                }
                return true
            }
            21 -> {
                // With no callback stored, left is not consumed.
                @Suppress("UNCHECKED_CAST")
                val handler = target as (() -> Boolean)?
                return handler?.invoke() ?: false
            }
        }
        return false
    }
}
