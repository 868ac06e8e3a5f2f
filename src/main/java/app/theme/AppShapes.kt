/*
 * Maps the theme's four shapes to screen names. item and category share the small shape, card and
 * poster the medium, panel the large, and dialog the extra-large. The upper-case getters carry
 * their own JVM names so they do not clash with item and card.
 */
package app.theme

import androidx.compose.ui.graphics.Shape
import app.compose.lambda.Colors

/** The app's shapes, from the theme's four rounded shapes (app.compose.lambda.Colors: 8, 12, 16, 24 dp). */
object AppShapes {
    val item: Shape = Colors.small
    @get:JvmName("getItemUpper") val Item get() = item
    val category = item
    val card: Shape = Colors.medium
    @get:JvmName("getCardUpper") val Card get() = card
    val poster = card
    val panel: Shape = Colors.large
    val dialog: Shape = Colors.extraLarge
}

object PanelDefaults {
    val Shape = AppShapes.panel
}

val SurfaceShape = AppShapes.card
val ControlShape = AppShapes.item
