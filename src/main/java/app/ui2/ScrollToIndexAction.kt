/*
 * Scrolls a ScrollState to the offset for the time elapsed between endOffset and startOffset.
 * scrollSpeed acts as dp per hour, and half of itemHeight is taken off to centre the result. The
 * dp value is converted to pixels through the Density held in scrollState. The result is clamped
 * to the scroll maximum of the ScrollState held in density, and the state is then moved by the
 * difference from its current value.
 */
package app.ui2

import androidx.compose.runtime.snapshotFlow
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.withTimeoutOrNull
import kotlinx.coroutines.flow.first
import androidx.compose.foundation.gestures.scrollBy
import androidx.compose.ui.unit.dp
import kotlin.math.roundToInt
import androidx.compose.ui.unit.Density
import androidx.compose.foundation.ScrollState

class ScrollToIndexAction(
    val items: List<Any?>,
    val itemHeight: Float,
    val startOffset: Long,
    val endOffset: Long,
    val scrollState: Density,
    val density: ScrollState,
    val scrollSpeed: Float
) : suspend (CoroutineScope) -> Unit {
    public override suspend fun invoke(coroutineScope: CoroutineScope) {
        // Nothing happens for an empty list or a non-positive item height.
        if (items.isEmpty()) return
        if (itemHeight <= 0.0f) return

        // Elapsed time in hours
        val deltaMs = this.startOffset - this.endOffset
        // The hours are clamped to 0 to 6. For example, 5,400,000 ms is 1.5 h; with scrollSpeed
        // 200 that gives 300 dp, which is 600 px at density 2, and with itemHeight 100 the offset
        // is 550.
        val fraction = deltaMs / 3.6E06f
        val calculatedSpeed = this.scrollSpeed *
            minOf(maxOf(
                fraction,
                0.0f),
                6.0f
            )

        val capUsed = with(this.scrollState) { calculatedSpeed.dp.toPx() }
        val effectiveTop = capUsed - (this.itemHeight / 2.0f)
        // Targets left of the start are clamped to 0, and a target of 0 skips the wait below.
        val scrollOffset = effectiveTop.roundToInt().coerceAtLeast(0)

        // Wait up to a second for the maximum to become known, else use the current one
        val dx = if (scrollOffset != 0) {
            val spanFunc: suspend (CoroutineScope) -> Int? = {
                snapshotFlow { this.density.maxValue }.first { it > 0 }
            }
            val result = withTimeoutOrNull(1000L, spanFunc) as Int?
            val maxIndex = result ?: this.density.maxValue
            if (scrollOffset <= maxIndex) scrollOffset else maxIndex
        } else {
            val maxIndex = this.density.maxValue
            if (scrollOffset <= maxIndex) scrollOffset else maxIndex
        }

        // scrollBy moves by a relative amount, so the target becomes a delta from the current
        // value; a negative delta scrolls back.
        val delta = dx - this.density.value
        this.density.scrollBy(
            delta.toFloat()
        )
    }
}
