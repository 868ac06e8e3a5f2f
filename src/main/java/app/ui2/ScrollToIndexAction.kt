package app.ui2

import app.startup.StartupCoroutine
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.withTimeoutOrNull
import q2.d_2
import r.b1_2

/**
 * Scrolls the list so the row at the computed position sits about half an item below the top edge.
 */
class ScrollToIndexAction(
    val items: List<Any?>,
    val itemHeight: Float,
    val startOffset: Long,
    val endOffset: Long,
    val scrollState: d_2,
    val density: b1_2,
    val scrollSpeed: Float
) : suspend (CoroutineScope) -> Unit {
    public override suspend fun invoke(coroutineScope: CoroutineScope) {
        // An empty list or a zero or negative item height means there is no position to compute,
        // so nothing scrolls.
        if (items.isEmpty()) return
        if (itemHeight <= 0.0f) return

        // Elapsed time in hours
        val deltaMs = this.startOffset - this.endOffset
        // 3.6E06 ms is one hour; for example, a 90-minute difference gives 1.5.
        val fraction = deltaMs / 3.6E06f
        val calculatedSpeed = this.scrollSpeed *
            p2.j_2.o(
                fraction,
                0.0f,
                6
            )

        val capUsed = this.scrollState.v(calculatedSpeed)
        val effectiveTop = capUsed - (this.itemHeight / 2.0f)
        // Negative offsets are clamped to 0, so the list never scrolls above its start.
        val scrollOffset = c9.p_2.X(effectiveTop).coerceAtLeast(0)

        // Wait up to a second for the maximum to become known, else use the current one
        val dx = if (scrollOffset != 0) {
            val spanFunc = StartupCoroutine(
                this.density,
                null,
                12
            )
            val result = withTimeoutOrNull(1000L, spanFunc) as Int?
            val maxIndex = result ?: this.density.d.j()
            // The target is capped at the known maximum so the list does not scroll past its end.
            if (scrollOffset <= maxIndex) scrollOffset else maxIndex
        } else {
            val maxIndex = this.density.d.j()
            if (scrollOffset <= maxIndex) scrollOffset else maxIndex
        }

        // The scroll moves by the difference from the current position, not to an absolute value.
        val delta = dx - this.density.a_2.j()
        q1.e_2.w(
            this.density,
            delta
        )
    }
}
