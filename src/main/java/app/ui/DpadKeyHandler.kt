/*
 * Handles D-pad key events and returns true when an event is consumed. The constructor chosen sets
 * one of two behaviors. Mode 1 moves focus down through a chain of FocusRequesters. Mode 0 expands
 * a MutableState on the select keys, collapses it on BACK, and collapses it before delegating DOWN
 * and LEFT. The generic fields first to fourth hold requesters in mode 1 and callbacks or states
 * in mode 0, so invoke casts them according to mode.
 */
package app.ui

import androidx.compose.runtime.MutableState
import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.input.key.KeyEvent

class DpadKeyHandler : (Any?) -> Any? {
    @JvmField val mode: Int
    /**
     * In mode 1 this is the LEFT callback and may be null; in mode 0 it is the collapse callback,
     * run before the expanded state is cleared.
     */
    @JvmField val action: (() -> Any?)?
    @JvmField val enabled: Boolean
    /**
     * In mode 1 these are four FocusRequesters tried in order. In mode 0, first is the LEFT
     * callback, second the DOWN callback, third the expanded state, and fourth a state set to true
     * on expansion.
     */
    @JvmField val first: Any?
    @JvmField val second: Any?
    @JvmField val third: Any?
    @JvmField val fourth: Any?

    // Mode 1: UP is consumed, DOWN moves focus to the first requester that accepts it, LEFT runs the action
    constructor(
        action: (() -> Any?)?,
        enabled: Boolean,
        first: FocusRequester,
        second: FocusRequester,
        third: FocusRequester,
        fourth: FocusRequester
    ) {
        mode = 1
        this.action = action
        this.enabled = enabled
        this.first = first
        this.second = second
        this.third = third
        this.fourth = fourth
    }

    // Mode 0: BACK collapses the expanded state, select keys expand it, DOWN and LEFT delegate
    constructor(
        enabled: Boolean,
        action: () -> Any?,
        first: (() -> Any?)?,
        second: (() -> Any?)?,
        third: MutableState<Boolean>,
        fourth: MutableState<Boolean>
    ) {
        mode = 0
        this.enabled = enabled
        this.action = action
        this.first = first
        this.second = second
        this.third = third
        this.fourth = fourth
    }

    @Suppress("UNCHECKED_CAST")
    override fun invoke(event: Any?): Any? {
        return if (mode == 0) {
            val keyEvent = (event as KeyEvent).nativeKeyEvent
            val expanded = third as MutableState<Boolean>
            // Only ACTION_DOWN (0) is handled; key-up and other actions return false so they pass
            // on.
            if (keyEvent.action != 0) return false
            when (keyEvent.keyCode) {
                4 -> { // KEYCODE_BACK
                    // When collapsed, BACK is not consumed, so it can reach other handlers.
                    if (!expanded.value) return false
                    action!!()
                    expanded.value = false
                    true
                }
                23, 66, 160 -> { // DPAD_CENTER, ENTER, NUMPAD_ENTER
                    // While disabled, select keys are consumed without effect; when already
                    // expanded they return false.
                    if (!enabled) return true
                    if (!expanded.value) {
                        expanded.value = true
                        (fourth as MutableState<Boolean>).value = true
                        true
                    } else false
                }
                20 -> { // DPAD_DOWN
                    // An expanded item is collapsed, with the action run, before DOWN is handed
                    // on; with no callback the key is not consumed.
                    if (expanded.value) {
                        action!!()
                        expanded.value = false
                    }
                    val onDown = second as (() -> Any?)? ?: return false
                    onDown() as Boolean
                }
                21 -> { // DPAD_LEFT
                    if (expanded.value) {
                        action!!()
                        expanded.value = false
                    }
                    val onLeft = first as (() -> Any?)? ?: return false
                    onLeft() as Boolean
                }
                else -> false
            }
        } else {
            val keyEvent = (event as KeyEvent).nativeKeyEvent
            if (keyEvent.action != 0) return false
            when (keyEvent.keyCode) {
                // UP is consumed every time, so focus cannot move upward from here.
                19 -> true // DPAD_UP
                20 -> { // DPAD_DOWN
                    // A requester counts as failed only if requestFocus throws. The first is tried
                    // only when enabled; then second, third and fourth are each tried only if the
                    // one before threw. DOWN is consumed whatever the outcome.
                    var focused = false
                    if (enabled) {
                        val firstRequester = first as FocusRequester
                        focused = runCatching { firstRequester.requestFocus() }.isSuccess
                    }
                    if (!focused) {
                        val secondRequester = second as FocusRequester
                        if (runCatching { secondRequester.requestFocus() }.isFailure) {
                            val thirdRequester = third as FocusRequester
                            if (runCatching { thirdRequester.requestFocus() }.isFailure) {
                                val fourthRequester = fourth as FocusRequester
                                runCatching { fourthRequester.requestFocus() }
                            }
                        }
                    }
                    true
                }
                21 -> { // DPAD_LEFT
                    val onLeft = action
                    // LEFT returns the callback's Boolean result, or false when no callback was
                    // given.
                    if (onLeft != null) onLeft() as Boolean else false
                }
                else -> false
            }
        }
    }
}
