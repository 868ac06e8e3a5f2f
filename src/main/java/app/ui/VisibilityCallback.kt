/*
 * Layout callback that sets visibleState to true once the laid-out bounds, in window coordinates,
 * overlap the anchor view's area widened by margin on every side. It only ever sets the state to
 * true, never back, and does nothing when the state is already true or title is blank.
 */
package app.ui

import android.view.View
import androidx.compose.runtime.MutableState
import androidx.compose.ui.layout.LayoutCoordinates
import androidx.compose.ui.layout.boundsInWindow

class VisibilityCallback(
    val title: String,
    val margin: Float,
    val anchorView: View,
    val visibleState: MutableState<Boolean>,
    val mode: Int
) : (Any?) -> Any {
    override fun invoke(p1: Any?): Any {
        val coords = p1 as LayoutCoordinates
        when (this.mode) {
            0 -> {
                if (!visibleState.value && !title.isBlank()) {
                    val bounds = coords.boundsInWindow()
                    val offsetY = -margin
                    val width = anchorView.width.toFloat() + margin
                    val height = anchorView.height.toFloat() + margin
                    // Example: with margin 100 and an anchor 1920 wide, a box whose left edge is
                    // at 2000 counts as visible because 2000 < 2020, but one at 2050 does not.
                    if (bounds.right > offsetY && bounds.left < width && bounds.bottom > offsetY && bounds.top < height) {
                        visibleState.value = true
                    }
                }
            }
            else -> {
                if (!visibleState.value && !title.isBlank()) {
                    val bounds = coords.boundsInWindow()
                    val offsetY = -margin
                    val width = anchorView.width.toFloat() + margin
                    val height = anchorView.height.toFloat() + margin
                    if (bounds.right > offsetY && bounds.left < width && bounds.bottom > offsetY && bounds.top < height) {
                        visibleState.value = true
                    }
                }
            }
        }
        return Unit
    }
}
