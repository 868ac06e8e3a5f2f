package app.ui

import androidx.compose.foundation.BorderModifierNodeElement
import data.ProgramInfo
import livetv.ProgramRow
import theme.CardColor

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
                val clipShape = shape as d1.s0_2
                val modifier = receiver as w0.o_2
                composer as k0.p_2
                // Starts a group keyed by this number that must be closed by composer.p(false)
                // before returning.
                composer.U(-480656426)
                val clipped = j6.w_2.p(modifier, clipShape)
                val color = CardColor
                // borderWidth is used here as the alpha of the card color, not as a width.
                val background = androidx.compose.foundation.a.b(clipped, d1.w_2.c(borderWidth, color), d1.n0_2.a_2)
                // The border is 1 wide and uses the scheme color at 8% alpha, so it stays faint on
                // any theme.
                val stroke = p2.j_2.a(1f, d1.w_2.c(0.08f, (composer.k(x6.u.a) as x6.s_2).f()))
                val width = stroke.a
                val brush = stroke.b
                val result = background.j(BorderModifierNodeElement(width, brush, clipShape))
                composer.p(false)
                return result
            }
            else -> {
                val program = shape as ProgramInfo
                composer as k0.p_2
                val flags = changed as Int
                // With the 0x11 bits equal to 16 and skipping allowed, recomposition is skipped
                // and the previous content kept.
                if ((flags and 0x11) == 16 && composer.B()) {
                    composer.P()
                } else {
                    // A null title renders as an empty string.
                    val title = program.title ?: ""
                    val time = program.time
                    val companion = w0.l_2.a
                    // In this variant borderWidth is the horizontal padding of the row, with 4
                    // vertical.
                    ProgramRow(title, time, androidx.compose.foundation.layout.a.q(companion, borderWidth, 4f), composer, 384)
                    w.b_2.b(composer, androidx.compose.foundation.layout.a.k(companion, 8f))
                }
                return Unit
            }
        }
    }
}
