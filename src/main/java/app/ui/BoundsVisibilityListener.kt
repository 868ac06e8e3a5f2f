/*
 * Used as a one-argument callback: the argument must be LayoutCoordinates, and a hit only ever
 * sets the flag to true, never back to false.
 */
package app.ui

import android.view.View
import androidx.compose.runtime.MutableState
import androidx.compose.ui.layout.LayoutCoordinates
import androidx.compose.ui.layout.boundsInWindow

/** Sets [visibleState] once the laid-out bounds overlap [view] grown by [dp] on every side. */
class BoundsVisibilityListener(
    val dp: Float,
    val view: View,
    val visibleState: MutableState<Boolean>,
) : (Any?) -> Any? {
    override fun invoke(it: Any?): Any? {
        val bounds = (it as LayoutCoordinates).boundsInWindow()
        val with = -dp
        val width = view.width + dp
        val height = view.height + dp
        // For example, with dp 50 and a view 1080 wide, a left edge of 1100 still counts, because
        // 1100 < 1130.
        if (bounds.right > with && bounds.left < width &&
            bounds.bottom > with && bounds.top < height
        ) {
            visibleState.value = true
        }
        return Unit
    }
}
