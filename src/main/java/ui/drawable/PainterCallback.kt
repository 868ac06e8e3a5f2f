/*
 * Routes a drawable's invalidation and scheduling requests to its DrawablePainter and the main
 * thread.
 */
package ui.drawable

import android.graphics.drawable.Drawable
import androidx.compose.ui.geometry.Size

// One main-thread handler, made on first use, runs the drawables' scheduled callbacks.
private val mainHandler by lazy(MainHandlerProvider)

class PainterCallback(
    val painter: DrawablePainter
) : Drawable.Callback {

    override fun invalidateDrawable(d: Drawable) {
        // Bumping the counter changes state that onDraw reads, so the painter redraws; the size is
        // recomputed as well, with Size.Unspecified when either intrinsic dimension is negative.
        painter.invalidateCount.value++
        val drawable = painter.drawable
        painter.size.value =
            if (drawable.intrinsicWidth >= 0 && drawable.intrinsicHeight >= 0) {
                Size(drawable.intrinsicWidth.toFloat(), drawable.intrinsicHeight.toFloat())
            } else {
                Size.Unspecified
            }
    }

    override fun scheduleDrawable(d: Drawable, what: Runnable, `when`: Long) {
        // The when value is an uptime-based time as Handler.postAtTime expects, so the runnable
        // runs on the main looper.
        mainHandler.postAtTime(what, `when`)
    }

    override fun unscheduleDrawable(d: Drawable, what: Runnable) {
        mainHandler.removeCallbacks(what)
    }
}
