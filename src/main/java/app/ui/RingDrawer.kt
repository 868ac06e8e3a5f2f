/*
 * Draws an open ring as an unfilled arc in the given color, with a stroke width of sizeDp
 * converted to pixels and round caps.
 */
package app.ui

import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.StrokeCap
import androidx.compose.ui.graphics.drawscope.DrawScope
import androidx.compose.ui.graphics.drawscope.Stroke
import androidx.compose.ui.unit.dp

class RingDrawer(@JvmField val sizeDp: Float, @JvmField val color: Long) : (Any?) -> Any {
    override fun invoke(drawScope: Any?): Any {
        val scope = drawScope as DrawScope
        // Round caps extend each end of the arc by half the stroke width.
        val stroke = Stroke(scope.run { sizeDp.dp.toPx() }, cap = StrokeCap.Round)
        // Open arc starting at 28 degrees and sweeping 286 degrees
        scope.drawArc(Color(color), 28.0f, 286.0f, false, style = stroke)
        return Unit
    }
}
