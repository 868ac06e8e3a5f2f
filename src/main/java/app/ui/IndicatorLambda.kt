/*
 * Serves as either a graphics-layer block or a draw block, both driven by one animated number.
 * Kinds 0 and 1 copy the state value into the layer alpha. Any other kind draws a spinner: a faint
 * full ring with a quarter arc on top, whose start angle in degrees is the state value.
 */
package app.ui

import androidx.compose.runtime.State
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.geometry.Size
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.GraphicsLayerScope
import androidx.compose.ui.graphics.StrokeCap
import androidx.compose.ui.graphics.drawscope.DrawScope
import androidx.compose.ui.graphics.drawscope.Stroke
import androidx.compose.ui.unit.dp

class IndicatorLambda(val state: State<Number>, val kind: Int) : (Any?) -> Unit {
    override fun invoke(param: Any?) {
        when (kind) {
        0 -> {
                val scope = param as GraphicsLayerScope
                // Because the state is read inside the layer block, a change of value updates the
                // alpha of this layer.
                scope.alpha = state.value.toFloat()
            }
        1 -> {
                val scope = param as GraphicsLayerScope
                scope.alpha = state.value.toFloat()
            }
        else -> {
                val drawScope = param as DrawScope
                // The stroke width in pixels, for example 6 px at density 2.0.
                val spinnerSize = with(drawScope) { 3.dp.toPx() }
                // Subtracting the stroke width keeps the whole stroke inside the bounds. For a 48
                // px size and a 6 px stroke the radius is 21, and the outer edge of the stroke
                // lands at 24.
                val radius = (drawScope.size.minDimension - spinnerSize) / 2f
                val center = Offset(drawScope.size.width / 2f, drawScope.size.height / 2f)
                val color = Color.White
                // Faint full circle as the track
                drawScope.drawCircle(color = color.copy(alpha = 0.2f), radius = radius, center = center, style = Stroke(width = spinnerSize))

                // Quarter arc whose start angle follows the animated state
                val value = state.value.toFloat()
                // Angles are in degrees, with 0 at the three o'clock position and values
                // increasing clockwise. The arc always spans 90 degrees with round ends and is
                // bounded by the same square as the ring.
                drawScope.drawArc(
                    color = color,
                    startAngle = value,
                    sweepAngle = 90f,
                    useCenter = false,
                    topLeft = Offset(center.x - radius, center.y - radius),
                    size = Size(radius * 2, radius * 2),
                    style = Stroke(width = spinnerSize, cap = StrokeCap.Round),
                )
            }
        }
    }
}
