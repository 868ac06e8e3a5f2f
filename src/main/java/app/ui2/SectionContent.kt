/*
 * Renders one guide section inside a BoxWithConstraints: a column holding an optional header, an
 * optional title, the time header and the timeline grid, with a vertical marker at the current
 * time drawn over them. It is a hand-written composable body, so it does the Compose runtime
 * bookkeeping itself. It computes a dirty mask from the changed flags, skips when allowed, emits
 * the column node directly, and wraps each conditional branch in a replace group with its own key.
 * Horizontal positions come from the shared scroll state, start time and scale, so the marker
 * moves with the grid as it scrolls.
 */
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")
@file:OptIn(InternalComposeApi::class, ExperimentalComposeUiApi::class)

package app.ui2

import androidx.compose.foundation.ScrollState
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.BoxWithConstraintsScope
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.offset
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyListState
import androidx.compose.runtime.Composer
import androidx.compose.runtime.Updater
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.RectangleShape
import androidx.compose.ui.materialize
import androidx.compose.ui.node.ComposeUiNode
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.unit.dp
import androidx.compose.runtime.InternalComposeApi
import androidx.compose.ui.ExperimentalComposeUiApi
import app.theme.AppColors as ColorPalette

class SectionContent(
    val scrollState: ScrollState,
    val currentTime: Long,
    val startTime: Long,
    val scale: Float,
    val labelWidth: Float,
    val showHeader: Boolean,
    val hideTitle: Boolean,
    val title: String?,
    val titleSmall: Boolean,
    val items: List<*>,
    val listState: LazyListState,
    val selectedIndex: Int?,
    val onItemSelected: Function1<*, *>,
    val onItemMoved: Function2<*, *, *>,
    val onDragStart: Function2<*, *, *>,
    val onCancel: Function0<*>,
    val onConfirm: Function0<*>,
    val itemContent: Function3<*, *, *, *>,
    val itemHeight: Float,
    val itemSpacing: Float
) : Function3<Any?, Any?, Any?, Any?> {

    override fun invoke(p1: Any?, p2: Any?, p3: Any?): Any? {
        val scope = p1 as BoxWithConstraintsScope
        val composer = p2 as Composer
        val changed = p3 as Int
        // Skip when the scope is unchanged and the composer allows skipping
        val dirty = if ((changed and 6) == 0) changed or (if (composer.changed(scope)) 4 else 2) else changed
        // The body is skipped only when the masked bits equal 18 exactly (0x10 and 0x2 set, 0x1
        // clear) and the composer is skipping; any other combination recomposes everything below.
        if ((dirty and 0x13) == 18 && composer.skipping) {
            composer.skipToGroupEnd()
        } else {
            val density = composer.consume(LocalDensity)
            val widthPx = with(density) { scope.maxWidth.toPx() }
            val labelWidthPx = with(density) { labelWidth.dp.toPx() }
            val scrolled = scrollState.value.toFloat()
            // The elapsed time is divided by 21,600,000 and multiplied by scale to get dp, then
            // shifted past the label and back by the scroll. For example, elapsed 10,800,000 with
            // scale 800 gives 400 dp, then labelWidthPx is added and the scrolled pixels are
            // subtracted.
            val markerX = with(density) {
                ((currentTime - startTime) / (3.6E06f * 6) * scale).dp.toPx()
            } + labelWidthPx - scrolled

            // Column(Modifier.fillMaxSize()) emitted by hand
            val measurePolicy = columnMeasurePolicy(Arrangement.Top, Alignment.Start, composer, 0)
            val compositeKeyHash = composer.compoundKeyHash
            val localMap = composer.currentCompositionLocalMap
            val materialized = composer.materialize(Modifier.fillMaxSize())
            val factory = ComposeUiNode.Constructor
            // A node is created only while inserting new content; on recomposition the existing
            // node is reused, and the measure policy, composition locals and modifier are then set
            // on it.
            composer.startReusableNode()
            if (composer.inserting) {
                composer.createNode(factory)
            } else {
                composer.useNode()
            }
            Updater<ComposeUiNode>(composer).set(measurePolicy, ComposeUiNode.SetMeasurePolicy)
            Updater<ComposeUiNode>(composer).set(localMap, ComposeUiNode.SetResolvedCompositionLocals)
            val setKeyHash = ComposeUiNode.SetCompositeKeyHash
            // The composite key hash is applied to the node only on insertion or when it differs
            // from the remembered one, so an unchanged hash costs no apply on recomposition.
            if (composer.inserting || composer.rememberedValue() != compositeKeyHash) {
                composer.updateRememberedValue(compositeKeyHash)
                composer.apply(compositeKeyHash, setKeyHash)
            }
            Updater<ComposeUiNode>(composer).set(materialized, ComposeUiNode.SetModifier)

            // Even the empty branch opens a replace group with its own key, so the slot table
            // keeps a stable group shape whichever branch ran last time.
            if (showHeader) {
                composer.startReplaceGroup(-2087495569)
                SectionHeader(null, composer, 0)
                composer.endReplaceGroup()
            } else {
                composer.startReplaceGroup(-2087448480)
                composer.endReplaceGroup()
            }
            val title = this.title
            // A null or blank title, or hideTitle, leaves only the empty group; a shown title gets
            // 8 dp on both sides, 6 dp above and 4 dp below.
            if (!hideTitle && title != null && !title.isBlank()) {
                composer.startReplaceGroup(-2087362393)
                val titleModifier = Modifier.padding(8.dp, 6.dp, 8.dp, 4.dp)
                SectionTitle(title, titleSmall, titleModifier, composer, 0)
                composer.endReplaceGroup()
            } else {
                composer.startReplaceGroup(-2087000096)
                composer.endReplaceGroup()
            }
            // The time header takes the same start time, scroll state and label width used for
            // markerX, so header ticks and marker share one horizontal origin.
            GuideScreens.TimeHeader(startTime, scrollState, currentTime, labelWidth, false, null, composer, 196608)
            // onDragStart is remembered and replaced only when composer.changed reports a new
            // instance, and TimelineGrid receives the remembered value as its select callback.
            val callbackInvalid = composer.changed(onDragStart)
            var selectCallback = composer.rememberedValue()
            if (callbackInvalid || selectCallback === Composer.Empty) {
                selectCallback = onDragStart
                composer.updateRememberedValue(selectCallback)
            }
            val gridModifier = fillRemainingHeight(Modifier.fillMaxWidth(1.0f))
            TimelineGrid(
                items, startTime, scrollState, currentTime, listState, selectedIndex, onItemSelected,
                onItemMoved, selectCallback as Function2<*, *, *>, onCancel, onConfirm, itemContent,
                itemHeight, itemSpacing, false, gridModifier, composer, 0
            )
            // This closes the column node opened by startReusableNode, so the marker below is
            // emitted as a sibling in the enclosing box rather than inside the column.
            composer.endNode()

            // Current-time marker, drawn when it lies inside the visible timeline
            if (labelWidthPx <= markerX && markerX <= widthPx) {
                composer.startReplaceGroup(1430227518)
                // The 2 dp line is aligned to the box's top-start, offset by markerX, spans the
                // full height and uses the focus color at 70% alpha. For example, markerX 500 px
                // with labelWidthPx 120 and widthPx 1080 passes the range check and is drawn.
                Box(
                    with(scope) { Modifier.align(Alignment.TopStart) }
                        .offset(x = with(density) { markerX.toDp() })
                        .width(2.dp)
                        .fillMaxHeight(1.0f)
                        .background(ColorPalette.Focus.copy(alpha = 0.7f), RectangleShape),
                    composer,
                    0
                )
                composer.endReplaceGroup()
            } else {
                composer.startReplaceGroup(1430546570)
                composer.endReplaceGroup()
            }
        }
        return Unit
    }
}
