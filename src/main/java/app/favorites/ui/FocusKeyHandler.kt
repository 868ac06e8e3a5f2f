/*
 * Runs one of three callbacks behind a single untyped (Any) -> Any call, casting the constructor
 * arguments to whatever the kind needs. The caller must pass values of those types. Kinds 0 and 1
 * return Unit, while the key kind returns a Boolean telling whether the event was consumed.
 */
package app.favorites.ui

import android.view.KeyEvent
import androidx.compose.runtime.MutableState
import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.focus.FocusState
import app.model.ContentItem

/**
 * Focus and key callbacks sharing one class; [kind] selects the behaviour:
 * 0 reports a focused card, 1 stores the focused requester in two states,
 * anything else moves focus on D-pad presses.
 */
class FocusKeyHandler(
    private val requester: FocusRequester,
    private val onKeyAction: Any,
    private val item: Any,
    private val kind: Int,
) : (Any) -> Any {

        /**
         * Builds the kind-0 handler, taking the requester last rather than first.
         */
        constructor(onKeyAction: SelectionHandler, item: ContentItem, requester: FocusRequester) :
            this(requester, onKeyAction, item, 0)

        @Suppress("UNCHECKED_CAST")
        override fun invoke(p1: Any): Any {
            when (kind) {
                0 -> {
                    if ((p1 as FocusState).isFocused) {
                        (onKeyAction as SelectionHandler).invoke((item as ContentItem).id, requester)
                    }
                    return Unit
                }
                1 -> {
                    if ((p1 as FocusState).isFocused) {
                        val focusedState = (onKeyAction as MutableState<FocusRequester?>)
                        focusedState.value = requester
                        (item as MutableState<FocusRequester?>).value = requester
                    }
                    return Unit
                }
                else -> {
                    val nativeEvent = (p1 as androidx.compose.ui.input.key.KeyEvent).nativeKeyEvent
                    // Anything other than key-down returns false, so it passes on to other
                    // handlers.
                    if (nativeEvent.action != KeyEvent.ACTION_DOWN) return false
                    return when (nativeEvent.keyCode) {
                        // Up refocuses this handler's own requester and counts as consumed even if
                        // that request throws.
                        KeyEvent.KEYCODE_DPAD_UP -> {
                            runCatching { requester.requestFocus() }
                            true
                        }

                        // Down is always consumed, so focus cannot move downward from here.
                        KeyEvent.KEYCODE_DPAD_DOWN -> true

                        // Left and right are consumed only when the requester in the matching slot
                        // is requested without throwing; a failed cast also counts as not
                        // consumed.
                        KeyEvent.KEYCODE_DPAD_LEFT ->
                            runCatching { (onKeyAction as FocusRequester).requestFocus() }.isSuccess

                        KeyEvent.KEYCODE_DPAD_RIGHT ->
                            runCatching { (item as FocusRequester).requestFocus() }.isSuccess

                        else -> false
                    }
                }
            }
        }
    }
