/*
 * Paints a full-area background in two layers: a diagonal linear gradient from the palette surface
 * through startColor to surfaceVariant, then a radial glow of endColor at 24% alpha fading to
 * transparent, drawn over the first layer.
 */
package app.ui

import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.drawscope.DrawScope
import app.theme.AppColors as ColorPalette

class GradientCanvasDrawer(
    val startColor: Color,
    val endColor: Color
) : (DrawScope) -> Unit {
    override fun invoke(drawScope: DrawScope) {
        drawScope.drawRect(
            brush = Brush.linearGradient(
                colors = listOf(
                    ColorPalette.surface,
                    startColor,
                    ColorPalette.surfaceVariant
                )
            )
        )
        val size = drawScope.size
        // Uses 95% of the larger side, so a 1920x1080 area gives 1824 and the glow reaches nearly
        // across it.
        val radius = size.maxDimension * 0.95f
        // Soft glow placed towards the top-left corner.
        val glowCenter = Offset(size.width * 0.28f, size.height * 0.22f)
        drawScope.drawRect(
            brush = Brush.radialGradient(
                colors = listOf(
                    endColor.copy(alpha = 0.24f),
                    Color.Transparent
                ),
                center = glowCenter,
                radius = radius
            )
        )
    }
}
