/*
 * Pairs an ImageVector with an Int of configuration flags in one value.
 */
package app.graphics

import androidx.compose.ui.graphics.vector.ImageVector

data class ImageVectorEntry(
    val imageVector: ImageVector,
    val configFlags: Int
)
