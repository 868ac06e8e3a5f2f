/*
 * Returns a horizontal IntOffset of offsetPx, clamped at zero, and ignores the Density it
 * receives.
 */
package app.ui

import androidx.compose.ui.unit.Density
import androidx.compose.ui.unit.IntOffset

class OffsetMapper(@JvmField val offsetPx: Int) : (Any?) -> Any {
    // Horizontal offset, never negative
    override fun invoke(offset: Any?): Any {
        offset as Density
        return IntOffset(if (offsetPx < 0) 0 else offsetPx, 0)
    }
}
