/*
 * Decides whether a directional key press in one row of a list is consumed, returning true to
 * consume it. The public constructor used sets kind, with 1 or 0, and the two kinds treat up, left
 * and right differently.
 */
package app.ui2

import androidx.compose.ui.input.key.KeyEvent

public class KeyEventHandler private constructor(
    val kind: Int,
    val index: Int,
    val items: List<*>,
    val onLeft: (() -> Boolean)?,
    val onRight: (() -> Boolean)?
) : (KeyEvent) -> Boolean {

    public constructor(
        index: Int,
        items: List<*>,
        onLeft: () -> Boolean,
        onRight: () -> Boolean
    ) : this(1, index, items, onLeft, onRight)

    public constructor(
        onLeft: (() -> Boolean)?,
        index: Int,
        onRight: (() -> Boolean)?,
        items: List<*>
    ) : this(0, index, items, onLeft, onRight)

    public override fun invoke(e: KeyEvent): Boolean {
        // Only key-down events (action 0) are examined, so every other action is passed on
        // unconsumed.
        if (e.nativeKeyEvent.action != 0) return false

        val nativeEvent = e.nativeKeyEvent

        return when (kind) {
            // Codes 19 to 22 are the Android D-pad keys up, down, left and right. With five items,
            // down is consumed only at index 4, the last one.
            0 -> when (nativeEvent.keyCode) {
                // At the first row, up calls onRight, or is consumed if onRight is null; at any
                // other row it is not consumed.
                19 -> if (index == 0) this.onRight?.invoke() ?: true else false
                20 -> index == this.items.lastIndex
                21 -> this.onLeft?.invoke() ?: false
                22 -> true
                else -> false
            }

            else -> when (nativeEvent.keyCode) {
                19 -> index == 0
                20 -> index == this.items.lastIndex
                // These callbacks are non-null here because the kind-1 constructor accepts only
                // non-nullable callbacks.
                21 -> this.onLeft!!.invoke()
                22 -> this.onRight!!.invoke()
                else -> false
            }
        }
    }
}
