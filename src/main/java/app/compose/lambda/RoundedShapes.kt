/*
 * A static factory that lets Java code build a RoundedCornerShape with every corner rounded by an
 * integer dp radius.
 */
package app.compose.lambda

import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.ui.unit.dp

/** Rounded corners of [radius] dp, for the theme's Java (Colors), which can't call RoundedCornerShape(Dp). */
object RoundedShapes {
    @JvmStatic
    fun of(radius: Int): RoundedCornerShape = RoundedCornerShape(radius.dp)
}
