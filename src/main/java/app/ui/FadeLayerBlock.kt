/*
 * Sets a graphics layer's alpha from a State each time the layer block runs, so the current fade
 * value is applied at that moment. The argument must be a GraphicsLayerScope, and the block
 * returns Unit as its function type requires.
 */
package app.ui

import androidx.compose.runtime.State
import androidx.compose.ui.graphics.GraphicsLayerScope

/**
 * Graphics layer block of the detail card's artwork: the layer's alpha follows [fade], read here
 * (at draw time) so the fade animation redraws without recomposing.
 */
class FadeLayerBlock(
    val fade: State<Float>,
    val mode: Int
) : (Any?) -> Any {
    override fun invoke(p1: Any?): Any {
        val layer = p1 as GraphicsLayerScope
        layer.alpha = fade.value
        return Unit
    }
}
