package app.cache

import androidx.compose.ui.focus.FocusState

class IndexedFocusCallback(
    private val callback: (Int) -> Any?,
    private val index: Int,
) : Function1<Any?, Any?> {
    /**
     * Fires callback with this item's index only when b() holds on the focus state; other focus
     * changes are ignored.
     */
    override fun invoke(focusEvent: Any?): Any? {
        val event = focusEvent as FocusState
        if (event.hasFocus) callback(index)
        return Unit
    }
}
