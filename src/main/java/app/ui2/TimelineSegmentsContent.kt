/*
 * Renders a horizontally scrolled timeline of segments inside a BoxWithConstraints. It measures
 * the usable content width, launches an effect built around the scroll state, builds the lazy list
 * content, and draws an optional current-time marker on top. As a hand-written composable body, it
 * computes its own dirty mask, skips when allowed, and caches the effect and list-content lambdas
 * in remembered slots. Each cached lambda is rebuilt only when one of its checked inputs reports a
 * change. The scroll state is shared by the effect, the list content and the marker, which keeps
 * all three aligned horizontally.
 */
@file:OptIn(InternalComposeApi::class)

package app.ui2

import androidx.compose.foundation.ScrollState
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.BoxWithConstraintsScope
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.offset
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyListState
import androidx.compose.runtime.Composer
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.RectangleShape
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.unit.dp
import app.theme.LocalAppColors
import app.theme.Dimens
import app.theme.AppColors as ColorPalette
import androidx.compose.runtime.InternalComposeApi

class TimelineSegmentsContent(
    val topPadding: Float,
    val bottomPadding: Float,
    val startTime: Long,
    val segments: List<*>,
    val currentTime: Long,
    val scrollState: ScrollState,
    val listState: LazyListState,
    val onSegmentClick: Function2<*, *, *>,
    val selectedIndex: Int?,
    val trackColor: Long,
    val onSeek: Function1<*, *>,
    val itemContent: Function3<*, *, *, *>,
    val onScrollEnd: Function0<*>,
    val onSettle: Function0<*>,
    val onSelect: Function2<*, *, *>,
    val progressColor: Long,
    val scale: Float,
    val showMarker: Boolean,
    val markerWidth: Float
) : Function3<Any?, Any?, Any?, Any?> {

    override fun invoke(p1: Any?, p2: Any?, p3: Any?): Any? {
        val rowHeaderWidth = Dimens.rowHeaderWidth.value
        val scope = p1 as BoxWithConstraintsScope
        val composer = p2 as Composer
        val changed = p3 as Int
        // Skip when the scope is unchanged and the composer allows skipping
        val dirty = if ((changed and 6) == 0) changed or (if (composer.changed(scope)) 4 else 2) else changed
        if ((dirty and 0x13) == 18 && composer.skipping) {
            composer.skipToGroupEnd()
        } else {
            val density = composer.consume(LocalDensity)
            val widthPx = with(density) { scope.maxWidth.toPx() }
            // The leading space is the row header width plus topPadding and bottomPadding in dp,
            // converted once; for example, 80 + 4 + 4 dp at density 2 gives 176 px.
            val leadingPx = with(density) { (rowHeaderWidth + topPadding + bottomPadding).dp.toPx() }
            var contentWidthPx = widthPx - leadingPx
            // The clamp keeps the content width positive when the box is narrower than the leading
            // space; for example, 150 px wide minus 176 px leading gives -26, which is raised to
            // 1.
            if (contentWidthPx < 1.0f) {
                contentWidthPx = 1.0f
            }
            // Line and band colors are the theme foreground at 2.2% and 6% alpha, and are passed
            // to the list content as packed Long values.
            val lineColor = composer.consume(LocalAppColors).foreground.copy(alpha = 0.022f)
            val bandColor = composer.consume(LocalAppColors).foreground.copy(alpha = 0.06f)
            val markerWidthPx = with(density) { markerWidth.dp.toPx() }
            // Dividing currentTime by 60000 buckets it, so nearby values share a key. For example,
            // 120,000 and 179,999 both give 2, while 180,000 gives 3.
            val effectKeys = arrayOf<Any?>(
                startTime,
                6,
                segments.size,
                widthPx,
                leadingPx,
                currentTime / 60000L
            )
            // The scroll action is rebuilt when segments, content width, either time, density or
            // scroll state report a change, or on first composition while the slot is still empty.
            val effectChanged = composer.changedInstance(segments) or composer.changed(contentWidthPx) or
                composer.changed(currentTime) or composer.changed(startTime) or composer.changed(6) or
                composer.changed(density)
            val effectInvalid = effectChanged or composer.changed(scrollState)
            var scrollEffect = composer.rememberedValue()
            if (effectInvalid || scrollEffect === Composer.Empty) {
                scrollEffect = ScrollToIndexAction(
                    segments, contentWidthPx, currentTime, startTime, density, scrollState, markerWidth
                )
                composer.updateRememberedValue(scrollEffect)
            }
            LaunchedEffect(effectKeys, scrollEffect as Function2<*, *, *>, composer)

            val listModifier = Modifier.fillMaxWidth(1.0f)
            // The chain uses non-short-circuit or, so every composer.changed call runs on each
            // pass and the slot positions stay consistent; a change in any input in the chain
            // rebuilds LazyListContent.
            val segmentsChanged = composer.changedInstance(segments) or composer.changed(onSegmentClick)
            val colorsChanged = segmentsChanged or composer.changed(selectedIndex) or
                composer.changed(lineColor.value.toLong()) or composer.changed(scrollState) or
                composer.changed(contentWidthPx) or composer.changed(startTime)
            val markerChanged = colorsChanged or composer.changed(trackColor) or composer.changed(markerWidthPx)
            val seekChanged = markerChanged or composer.changed(onSeek)
            val contentChanged = seekChanged or composer.changed(itemContent)
            val scrollEndChanged = contentChanged or composer.changed(onScrollEnd)
            val settleChanged = scrollEndChanged or composer.changed(onSettle) or composer.changed(currentTime)
            val selectChanged = settleChanged or composer.changed(onSelect)
            val layoutChanged = composer.changed(rowHeaderWidth) or selectChanged or
                composer.changed(topPadding) or composer.changed(bottomPadding) or composer.changed(density)
            val progressChanged = layoutChanged or composer.changed(progressColor)
            val contentInvalid = composer.changed(6) or progressChanged or composer.changed(bandColor.value.toLong())
            var listContent = composer.rememberedValue()
            if (contentInvalid || listContent === Composer.Empty) {
                listContent = LazyListContent(
                    segments, onSegmentClick as (Any?, Any?) -> Any?, lineColor.value.toLong(), scrollState, contentWidthPx, startTime, trackColor,
                    onSeek as (Any?) -> Any?, itemContent as (Any?, Any?, Any?) -> Any?, onScrollEnd, onSettle, currentTime, onSelect as (Any?, Any?) -> Any?, selectedIndex,
                    markerWidthPx, bandColor.value.toLong(), topPadding, bottomPadding, markerWidth, density, progressColor
                )
                composer.updateRememberedValue(listContent)
            }
            TimelineList(
                listModifier, listState, null, null, null, null, false,
                listContent as Function1<*, *>, composer, 6, 252
            )

            // Current-time marker, drawn when it lies inside the visible timeline
            val nowOffset = (currentTime - startTime) / (6 * 3.6E06f) * scale
            val scrolled = scrollState.value.toFloat()
            val markerX = with(density) { nowOffset.dp.toPx() } + leadingPx - scrolled
            // The marker draws only if showMarker is set and it lies between the leading space and
            // the box width; it then spans the box's max height at 60% alpha of the focus color.
            if (showMarker && leadingPx <= markerX && markerX <= widthPx) {
                composer.startReplaceGroup(744292833)
                Box(
                    Modifier
                        .offset(x = with(density) { markerX.toDp() })
                        .width(2.dp)
                        .height(scope.maxHeight)
                        .background(ColorPalette.Focus.copy(alpha = 0.6f), RectangleShape),
                    composer,
                    0
                )
                composer.endReplaceGroup()
            } else {
                composer.startReplaceGroup(744568640)
                composer.endReplaceGroup()
            }
        }
        return Unit
    }
}
