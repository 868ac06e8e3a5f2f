@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")
@file:OptIn(InternalComposeApi::class)

package app.ui

import androidx.compose.foundation.BorderModifierNodeElement
import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.background
import androidx.compose.runtime.Composer
import androidx.compose.runtime.InternalComposeApi
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.RectangleShape
import androidx.compose.ui.graphics.Shape
import androidx.compose.ui.unit.dp
import androidx.tv.material3.ColorScheme
import androidx.tv.material3.LocalColorScheme
import app.theme.CardBackground as CardColor

/**
 * Variant 0 is a composed modifier: clip to [shape], tinted background and a faint border.
 * The other variant renders one program entry of a lazy list, [shape] holding the entry.
 */
class ComposedBorderFunction(
    val shape: Any,
    val borderWidth: Float,
    val variant: Int,
) : (Any?, Any?, Any?) -> Any? {
    override fun invoke(receiver: Any?, composer: Any?, changed: Any?): Any? {
        when (variant) {
            0 -> {
                val clipShape = shape as Shape
                val modifier = receiver as Modifier
                composer as Composer
                // Starts a group keyed by this number that must be closed by composer.p(false)
                // before returning.
                composer.startReplaceGroup(-480656426)
                val clipped = modifier.clip(clipShape)
                val color = CardColor
                // borderWidth is used here as the alpha of the card color, not as a width.
                val background = clipped.background(color.copy(alpha = borderWidth), RectangleShape)
                // The border is 1 wide and uses the scheme color at 8% alpha, so it stays faint on
                // any theme.
                val stroke = BorderStroke(1.dp, (composer.consume(LocalColorScheme) as ColorScheme).onSurface.copy(alpha = 0.08f))
                val width = stroke.width
                val brush = stroke.brush
                val result = background.then(BorderModifierNodeElement(width, brush, clipShape))
                composer.endReplaceGroup()
                return result
            }
            // The other variant (a programme entry) is in ComposedBorderFunctionTakenOutCases.kt.
            else -> return Unit
        }
    }
}
