/*
 * Adapts one nullable untyped handler to two callback shapes chosen by kind: 0 passes a clicked
 * item's id, and any other kind passes a rewrapped key event and returns the handler's Boolean, or
 * false without a handler.
 */
package app.home

import androidx.compose.ui.input.key.KeyEvent
import app.model.ContentItem

class ItemAndKeyHandler(
    private val handler: ((Any?) -> Any?)?,
    private val kind: Int,
) : (Any?) -> Any? {
    override fun invoke(value: Any?): Any? {
        return when (kind) {
            0 -> {
                val item = value as ContentItem
                handler!!.invoke(item.id)
                Unit
            }

            else -> {
                val keyEvent = (value as KeyEvent).nativeKeyEvent
                if (handler != null) handler.invoke(KeyEvent(keyEvent)) as Boolean else false
            }
        }
    }
}
