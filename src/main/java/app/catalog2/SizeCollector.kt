/*
 * Translates Compose measurements into Coil image sizes and forwards them to the wrapped
 * collector. Kind 0 takes a drawing Size in pixels; any other kind takes layout Constraints.
 * Measurements that cannot give a usable size are dropped, so the downstream collector receives
 * nothing for them.
 */
package app.catalog2

import androidx.compose.ui.geometry.Size
import androidx.compose.ui.geometry.isUnspecified
import androidx.compose.ui.unit.Constraints
import coil.size.Dimension
import coil.size.Size as CoilSize
import kotlinx.coroutines.flow.FlowCollector
import kotlin.math.roundToInt

// Converts a drawing size (kind 0) or layout constraints (other kinds) into an image size and emits it downstream.
public class SizeCollector(
    private val source: FlowCollector<Any?>,
    private val kind: Int,
) : FlowCollector<Any?> {

    override suspend fun emit(value: Any?) {
        when(kind) {
            0 -> {
                val size = value as Size
                val pxUndefined = Dimension.Undefined
                // An unspecified size requests the image at its original size.
                val coilSize: CoilSize? = if (size.isUnspecified) CoilSize.ORIGINAL else {
                    val pxWrapContent = CatalogSnapshot.defaultSize
                    // A side below half a pixel would round to 0, so such sizes are dropped; e.g.
                    // 0.4 by 100 emits nothing.
                    if (size.width >= 0.5f && size.height >= 0.5f) {
                        val rawWidth = size.width
                        // An infinite side cannot be rounded to pixels, so it becomes Undefined;
                        // e.g. 99.6 by infinity gives Pixels(100) by Undefined.
                        val width = if (rawWidth.isInfinite() || rawWidth.isNaN()) {
                            pxUndefined
                        } else {
                            Dimension.Pixels(size.width.roundToInt())
                        }
                        val rawHeight = size.height
                        val height = if (rawHeight.isInfinite() || rawHeight.isNaN())
                            pxUndefined
                        else
                            Dimension.Pixels(size.height.roundToInt())
                        CoilSize(width, height)
                    } else null
                }
                if (coilSize != null) source.emit(coilSize)
            }
            else -> {
                val constraints = value as Constraints
                val pxUndefined = Dimension.Undefined
                val pxWrapContent = CatalogSnapshot.defaultSize
                // Zero constraints, with both maxima 0, give no usable size and emit nothing.
                val coilSize: CoilSize? = if (constraints.isZero) {
                    null
                } else {
                    // Each bounded axis uses its maximum and an unbounded one stays Undefined,
                    // e.g. maxWidth 300 with unbounded height gives Pixels(300) by Undefined.
                    val width = if (constraints.hasBoundedWidth) Dimension.Pixels(constraints.maxWidth) else pxUndefined
                    val height = if (constraints.hasBoundedHeight) Dimension.Pixels(constraints.maxHeight) else pxUndefined
                    CoilSize(width, height)
                }
                if (coilSize != null) source.emit(coilSize)
            }
        }
    }
}
