/*
 * Exposes Colors.small as a static field, so Java code can read the page shape directly.
 */
package app.compose.lambda

import androidx.compose.ui.graphics.Shape

/** The shape of a page item in the side rail's page strip: the theme's small rounded shape. */
object ShapeTokens {
    @JvmField val pageShape: Shape = Colors.small
}
