// The variant taken out of app/ui/ComposedBorderFunction.kt (left out of the build; moved with the
// class's fields):
// it renders a data.ProgramInfo through a livetv.ProgramRow composable, both defined nowhere in the first commit.
package app.ui

import data.ProgramInfo
import livetv.ProgramRow

class ComposedBorderFunctionTakenOutCases(
    val shape: Any,
    val borderWidth: Float,
    val variant: Int,
) : (Any?, Any?, Any?) -> Any? {
    override fun invoke(receiver: Any?, composer: Any?, changed: Any?): Any? {
        when (variant) {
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
