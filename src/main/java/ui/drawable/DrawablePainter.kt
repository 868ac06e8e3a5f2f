package ui.drawable

import android.graphics.drawable.Animatable
import android.graphics.drawable.Drawable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.RememberObserver
import androidx.compose.runtime.mutableStateOf
import androidx.compose.ui.geometry.Size
import androidx.compose.ui.graphics.ColorFilter
import androidx.compose.ui.graphics.asAndroidColorFilter
import androidx.compose.ui.graphics.drawscope.DrawScope
import androidx.compose.ui.graphics.nativeCanvas
import androidx.compose.ui.graphics.painter.Painter
import androidx.compose.ui.unit.LayoutDirection
import kotlin.math.roundToInt

class DrawablePainter(
    val drawable: Drawable
) : Painter(), RememberObserver {

    /**
     * Bumped by PainterCallback and read in onDraw to trigger redraws.
     */
    val invalidateCount: MutableState<Int> = mutableStateOf(0)
    /**
     * A negative intrinsic width or height is stored as Size.Unspecified.
     */
    val size: MutableState<Size> = mutableStateOf(
        if (drawable.intrinsicWidth >= 0 && drawable.intrinsicHeight >= 0) {
            Size(drawable.intrinsicWidth.toFloat(), drawable.intrinsicHeight.toFloat())
        } else {
            Size.Unspecified
        }
    )

    // Forwards the drawable's callbacks to this painter.
    private val callback by lazy { PainterCallback(this) }

    /**
     * Drawables without an intrinsic size keep their bounds until onDraw sets them.
     */
    init {
        // Update the drawable's bounds to match the intrinsic size
        if (drawable.intrinsicWidth >= 0 && drawable.intrinsicHeight >= 0) {
            drawable.setBounds(0, 0, drawable.intrinsicWidth, drawable.intrinsicHeight)
        }
    }

    /**
     * Drawable holds its callback weakly, and the lazy property keeps it reachable. The callback
     * is attached before setVisible so invalidations from a restart reach the painter.
     */
    override fun onRemembered() {
        drawable.callback = callback
        drawable.setVisible(true, true)
        (drawable as? Animatable)?.start()
    }

    /**
     * Teardown runs in reverse order. The callback is cleared last, after which invalidations no
     * longer reach this painter.
     */
    override fun onForgotten() {
        (drawable as? Animatable)?.stop()
        drawable.setVisible(false, false)
        drawable.callback = null
    }

    /**
     * Abandoned means never remembered, so running the forget steps only stops and detaches.
     */
    override fun onAbandoned() {
        onForgotten()
    }

    override val intrinsicSize: Size
        /**
         * Return the size of the underlying [drawable] in pixels, or [Size.Unspecified] if it does
         * not have an intrinsic size.
         */
        get() = size.value

    override fun applyAlpha(alpha: Float): Boolean {
        // Maps 0..1 to 0..255, e.g. 0.5 → 127.5 → 128. The clamp keeps out-of-range alpha valid.
        drawable.alpha = (alpha * 255).roundToInt().coerceIn(0, 255)
        // Returning true tells Painter the drawable applied the alpha itself.
        return true
    }

    override fun applyColorFilter(colorFilter: ColorFilter?): Boolean {
        // Null clears any existing filter.
        drawable.colorFilter = colorFilter?.asAndroidColorFilter()
        return true
    }

    override fun applyLayoutDirection(layoutDirection: LayoutDirection): Boolean {
        drawable.setLayoutDirection(
            when (layoutDirection) {
                LayoutDirection.Ltr -> android.util.LayoutDirection.LTR
                LayoutDirection.Rtl -> android.util.LayoutDirection.RTL
            }
        )
        return true
    }

    /**
     * Bounds follow the draw scope on every frame, e.g. 99.6 × 40.4 becomes 100 × 40.
     */
    override fun DrawScope.onDraw() {
        val canvas = drawContext.canvas

        // Always read the current invalidation count by reading the State object.
        // This registers the read with the current snapshot and parent invalidation observer.
        invalidateCount.value

        // Update the drawable's bounds and draw using the canvas
        drawable.setBounds(0, 0, size.width.roundToInt(), size.height.roundToInt())
        // restore runs in finally, so canvas state is restored even if draw throws.
        try {
            canvas.save()
            drawable.draw(canvas.nativeCanvas)
        } finally {
            canvas.restore()
        }
    }
}
