/*
 * Draws one channel row of a program guide: a full-size backdrop and a row holding the channel
 * card, a tinted label strip and a weighted area with a horizontally scrolling track of programs,
 * then a start bar and a bottom line drawn over it. invoke opens four layout nodes in turn (outer
 * box, row, row box, track) and closes the inner three before adding the two overlay boxes. In the
 * track, a millisecond cursor walks from windowStart to windowEnd, placing a lead gap, then a gap
 * and a cell per program, then a tail gap or a six-hour placeholder.
 */
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")
@file:OptIn(InternalComposeApi::class, ExperimentalComposeUiApi::class)

package app.ui2

import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.horizontalScroll
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.BoxScope
import androidx.compose.foundation.layout.BoxScopeInstance
import androidx.compose.foundation.layout.RowScopeInstance
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.maybeCachedBoxMeasurePolicy
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.runtime.Composer
import androidx.compose.runtime.InternalComposeApi
import androidx.compose.runtime.Updater
import androidx.compose.ui.Alignment
import androidx.compose.ui.ExperimentalComposeUiApi
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.RectangleShape
import androidx.compose.ui.materialize
import androidx.compose.ui.node.ComposeUiNode
import androidx.compose.ui.unit.Density
import androidx.compose.ui.unit.dp
import app.theme.Dimens
import app.model.EpgEntry
import app.model.Program
import app.theme.AppColors
import app.theme.AppThemeLocals
import androidx.compose.runtime.State
import androidx.compose.foundation.ScrollState

/**
 * All inputs arrive through the constructor; the instance then serves as a box's content lambda,
 * receiving that box's scope, the composer and the change flags.
 */
class TimelineSurfaceContent(
    val backgroundColor: Long,
    val headerColor: Long,
    val trackColor: Long,
    val timeline: EpgEntry,
    val labelWidth: Float,
    val topPadding: Float,
    val enabledState: State<*>,
    val shape: ScrollState,
    val windowStart: Long,
    val segments: List<Program>,
    val windowEnd: Long,
    val pixelsPerHour: Float,
    val scrollOffset: Float,
    val zoom: Float,
    val density: Density,
    val leftInset: Float,
    val accentColor: Long,
) : Function3<BoxScope, Composer, Int, Unit> {
    override fun invoke(surfaceScope: BoxScope, composer: Composer, changed: Int) {
        // The body is skipped only when the masked flags equal 16, meaning bit 16 set and bit 1
        // clear, and the composer reports skipping; changed = 17 always runs the body.
        if ((changed and 0x11) == 16 && composer.skipping) {
            composer.skipToGroupEnd()
        } else {
            val channelColumnWidth = Dimens.channelColumnWidth
            val topStart = Alignment.TopStart
            val outerBoxPolicy = maybeCachedBoxMeasurePolicy(topStart, false)
            val outerBoxKeyHash = composer.compoundKeyHash
            val outerBoxLocals = composer.currentCompositionLocalMap
            val fillMaxSize = Modifier.fillMaxSize()
            val outerBoxModifier = composer.materialize(fillMaxSize)
            val nodeConstructor = ComposeUiNode.Constructor
            // Node sequence shared by all four nodes: startReusableNode, then createNode when
            // inserting or useNode otherwise, then the measure policy, composition locals, key
            // hash and modifier through Updater. Each opening is matched by an endNode further
            // down.
            composer.startReusableNode()
            if (composer.inserting) {
                composer.createNode(nodeConstructor)
            } else {
                composer.useNode()
            }
            val setMeasurePolicy = ComposeUiNode.SetMeasurePolicy
            Updater<ComposeUiNode>(composer).set(outerBoxPolicy, setMeasurePolicy)
            val setLocals = ComposeUiNode.SetResolvedCompositionLocals
            Updater<ComposeUiNode>(composer).set(outerBoxLocals, setLocals)
            val setKeyHash = ComposeUiNode.SetCompositeKeyHash
            // The key hash is applied only when inserting or when the remembered value differs,
            // and that value is updated so the next pass compares against the new hash.
            if (composer.inserting || composer.rememberedValue() != outerBoxKeyHash) {
                composer.updateRememberedValue(outerBoxKeyHash); composer.apply(outerBoxKeyHash, setKeyHash)
            }
            val setModifier = ComposeUiNode.SetModifier
            Updater<ComposeUiNode>(composer).set(outerBoxModifier, setModifier)
            val rectangleShape = RectangleShape
            // Emitted first inside the outer box, so this full-size backdrop in backgroundColor
            // lies beneath the row and the two overlay bars added later.
            Box(androidx.compose.foundation.a.b(fillMaxSize, backgroundColor, rectangleShape), composer, 0)
            val topArrangement = Arrangement.Start
            val startAlignment = Alignment.Top
            // Despite its name, columnPolicy comes from rowMeasurePolicy, so the channel card, the
            // label strip and the weighted box below sit side by side from the start edge, aligned
            // to the top.
            val columnPolicy = rowMeasurePolicy(topArrangement, startAlignment, composer, 0)
            val columnKeyHash = composer.compoundKeyHash
            val columnLocals = composer.currentCompositionLocalMap
            val columnModifier = composer.materialize(fillMaxSize)
            composer.startReusableNode()
            if (composer.inserting) {
                composer.createNode(nodeConstructor)
            } else {
                composer.useNode()
            }
            Updater<ComposeUiNode>(composer).set(columnPolicy, setMeasurePolicy)
            Updater<ComposeUiNode>(composer).set(columnLocals, setLocals)
            if (composer.inserting || composer.rememberedValue() != columnKeyHash) {
                composer.updateRememberedValue(columnKeyHash); composer.apply(columnKeyHash, setKeyHash)
            }
            Updater<ComposeUiNode>(composer).set(columnModifier, setModifier)
            val channel = timeline.channel
            // enabledState must hold a Boolean here and at every later read, or the cast throws;
            // it is read again for each cell within this same pass.
            val enabled = enabledState.value as Boolean
            val modifierRoot = Modifier
            ChannelCard(
                channel,
                enabled,
                backgroundColor,
                modifierRoot.width(channelColumnWidth).fillMaxHeight(
                    1.0f
                ),
                composer,
                0
            )
            // The label strip is labelWidth dp wide and full height, tinted with the theme content
            // colour at 8% alpha, whose packed value is passed as a Long.
            Box(
                androidx.compose.foundation.a.b(
                    modifierRoot.width(labelWidth.dp).fillMaxHeight(
                        1.0f
                    ),
                    (composer.consume(AppThemeLocals.localColors) as AppColors).contentColor().copy(alpha = 0.08f).value.toLong(),
                    rectangleShape
                ),
                composer,
                0
            )
            // weight(1.0f) gives this box all the width left after the channel column and the
            // label strip; its start padding is taken from topPadding.
            val rowModifier = with(RowScopeInstance) { modifierRoot.weight(1.0f) }.fillMaxHeight(1.0f).padding(
                start = topPadding.dp
            )
            val rowBoxPolicy = maybeCachedBoxMeasurePolicy(topStart, false)
            val rowBoxKeyHash = composer.compoundKeyHash
            val rowBoxLocals = composer.currentCompositionLocalMap
            val rowBoxModifier = composer.materialize(rowModifier)
            composer.startReusableNode()
            if (composer.inserting) {
                composer.createNode(nodeConstructor)
            } else {
                composer.useNode()
            }
            Updater<ComposeUiNode>(composer).set(rowBoxPolicy, setMeasurePolicy)
            Updater<ComposeUiNode>(composer).set(rowBoxLocals, setLocals)
            if (composer.inserting || composer.rememberedValue() != rowBoxKeyHash) {
                composer.updateRememberedValue(rowBoxKeyHash); composer.apply(rowBoxKeyHash, setKeyHash)
            }
            Updater<ComposeUiNode>(composer).set(rowBoxModifier, setModifier)
            // The track scrolls horizontally with the ScrollState held in shape and has a fixed
            // height of Dimens.rowHeight; its children are laid end to end, so the sum of gap and
            // cell widths decides how far it can scroll.
            val trackModifier = Modifier.horizontalScroll(shape).height(Dimens.rowHeight)
            val trackPolicy = rowMeasurePolicy(topArrangement, startAlignment, composer, 0)
            val trackKeyHash = composer.compoundKeyHash
            val trackLocals = composer.currentCompositionLocalMap
            val trackNodeModifier = composer.materialize(trackModifier)
            composer.startReusableNode()
            if (composer.inserting) {
                composer.createNode(nodeConstructor)
            } else {
                composer.useNode()
            }
            Updater<ComposeUiNode>(composer).set(trackPolicy, setMeasurePolicy)
            Updater<ComposeUiNode>(composer).set(trackLocals, setLocals)
            if (composer.inserting || composer.rememberedValue() != trackKeyHash) {
                composer.updateRememberedValue(trackKeyHash); composer.apply(trackKeyHash, setKeyHash)
            }
            Updater<ComposeUiNode>(composer).set(trackNodeModifier, setModifier)
            // Only the first element of segments is checked for a lead gap; an empty list leaves
            // this branch unused and sets cursor to windowStart.
            val first = segments.firstOrNull()
            // Times are in milliseconds; 3.6E06 ms make one hour.
            var cursor: Long
            // Lead gap: when the first program starts after windowStart, cursor becomes its start,
            // capped at windowEnd. Example: windowStart 0, first start 5,400,000 ms and
            // pixelsPerHour 200 give 1.5 hours and a 300-wide gap. Since cursor then equals that
            // program's clamped start, the loop draws no second gap before it.
            if (first != null && first.startTime > windowStart) {
                // Every branch opens a replace group with its own key, even when it emits nothing,
                // so a switch between branches across recompositions replaces that group's content
                // rather than matching it against the other branch.
                composer.startReplaceGroup(-1061008479)
                cursor = first.startTime
                if (cursor > windowEnd) {
                    cursor = windowEnd
                }
                if (cursor > windowStart) {
                    composer.startReplaceGroup(-1060779017)
                    val hours = (cursor - windowStart) / 3.6E06f
                    val width = pixelsPerHour * hours
                    // The third argument subtracts a zero offset, because the gap starts at
                    // windowStart, and clamps scrollOffset between 0 and the gap width converted
                    // to pixels; the fourth is the gap's end in zoom units minus leftInset,
                    // clamped the same way.
                    GuideTimeline(
                        width,
                        enabledState.value as Boolean,
                        (scrollOffset - 0L / 3.6E06f * zoom).coerceIn(0.0f, density.run { width.dp.toPx() }),
                        (hours * zoom - leftInset).coerceIn(0.0f, density.run { width.dp.toPx() }),
                        null,
                        composer,
                        384
                    )
                    composer.endReplaceGroup()
                } else {
                    composer.startReplaceGroup(-1059795914)
                    composer.endReplaceGroup()
                    cursor = windowStart
                }
                composer.endReplaceGroup()
            } else {
                composer.startReplaceGroup(-1059758218)
                composer.endReplaceGroup()
                cursor = windowStart
            }
            // One outer group wraps the loop, so the per-program groups, whose number follows
            // segments, stay inside it.
            composer.startReplaceGroup(1074197510)
            var anyVisible = false
            // Clamp each program to the visible window and fill any gap before it.
            for (program in segments) {
                // Each program's group is closed on exactly one path: after an empty clamped span,
                // after the cell is drawn, or at the bottom for a program entirely outside the
                // window.
                composer.startReplaceGroup(-1059583843)
                var end = program.endTime
                // A program takes part only when it ends after windowStart and starts before
                // windowEnd; one ending exactly at windowStart or starting exactly at windowEnd is
                // skipped.
                if (end > windowStart) {
                    var start = program.startTime
                    if (start < windowEnd) {
                        if (start < windowStart) {
                            start = windowStart
                        }
                        if (start > windowEnd) {
                            start = windowEnd
                        }
                        if (end < windowStart) {
                            end = windowStart
                        }
                        if (end > windowEnd) {
                            end = windowEnd
                        }
                        // A span that is zero or negative after clamping draws nothing, leaves
                        // cursor unchanged and still counts as visible below.
                        if (end <= start) {
                            composer.endReplaceGroup()
                        } else {
                            if (start > cursor) {
                                composer.startReplaceGroup(-1058703381)
                                // Example: cursor at 3,600,000 ms and start at 5,400,000 ms with
                                // pixelsPerHour 200 give half an hour and a 100-wide gap; its
                                // clipping values use cursor as the gap's start and start as its
                                // end.
                                val gapWidth = (start - cursor) / 3.6E06f * pixelsPerHour
                                GuideTimeline(
                                    gapWidth,
                                    enabledState.value as Boolean,
                                    (scrollOffset - (cursor - windowStart) / 3.6E06f * zoom).coerceIn(0.0f, density.run { gapWidth.dp.toPx() }),
                                    ((start - windowStart) / 3.6E06f * zoom - leftInset).coerceIn(0.0f, density.run { gapWidth.dp.toPx() }),
                                    null,
                                    composer,
                                    384
                                )
                                composer.endReplaceGroup()
                            } else {
                                composer.startReplaceGroup(-1057770250)
                                composer.endReplaceGroup()
                            }
                            // The cell width uses pixelsPerHour, while the offsets use zoom.
                            // Example: zoom 100, program from 1 to 3 hours after windowStart:
                            // offsets 100 and 300, span 200; scrollOffset 150 gives hiddenStart
                            // 50, and leftInset 120 gives 180, which is capped at 200 − 50 = 150
                            // for hiddenEnd.
                            val hours = (end - start) / 3.6E06f
                            val startOffset = (start - windowStart) / 3.6E06f * zoom
                            val endOffset = (end - windowStart) / 3.6E06f * zoom
                            var span = endOffset - startOffset
                            // span is floored at 0 so the coerceIn ranges below never have a
                            // maximum under their minimum, which would make coerceIn throw.
                            if (span < 0.0f) {
                                span = 0.0f
                            }
                            val hiddenStart = (scrollOffset - startOffset).coerceIn(0.0f, span)
                            val hiddenEnd = (endOffset - leftInset).coerceIn(0.0f, span - hiddenStart)
                            val programEnabled = enabledState.value as Boolean
                            ProgramCell(program, pixelsPerHour * hours, accentColor, programEnabled, hiddenStart, hiddenEnd, null, composer, 0)
                            composer.endReplaceGroup()
                            // cursor moves to this program's clamped end, so the next program's
                            // gap is measured from here.
                            cursor = end
                        }
                        // anyVisible is set for every program that overlaps the window, including
                        // those whose clamped span was empty.
                        anyVisible = true
                        continue
                    }
                }
                composer.endReplaceGroup()
            }
            composer.endReplaceGroup()
            // The placeholder appears only when no program overlapped the window and
            // timeline.programs is empty too; entries lying outside the window send control to the
            // tail branch instead. It is six hours wide (1200 for pixelsPerHour 200), and its two
            // offsets are floored at 0 with no upper bound.
            if (!anyVisible && timeline.programs.isEmpty()) {
                composer.startReplaceGroup(-1056254691)
                val placeholderHours = 6f
                val placeholderEnabled = enabledState.value as Boolean
                val placeholderEnd = zoom * placeholderHours - leftInset
                GuidePlaceholder(
                    pixelsPerHour * placeholderHours,
                    placeholderEnabled,
                    if (scrollOffset < 0.0f) 0.0f else scrollOffset,
                    if (placeholderEnd < 0.0f) 0.0f else placeholderEnd,
                    null,
                    composer,
                    0
                )
                composer.endReplaceGroup()
            } else if (cursor < windowEnd) {
                // Tail gap from cursor to windowEnd. Example: a 6-hour window whose last cell ends
                // 4 hours in, with pixelsPerHour 200, gives a 400-wide tail; when anyVisible is
                // false, cursor is still windowStart or the lead gap's end, so the tail spans the
                // rest of the window.
                composer.startReplaceGroup(-1055675487)
                val tailWidth = (windowEnd - cursor) / 3.6E06f * pixelsPerHour
                GuideTimeline(
                    tailWidth,
                    enabledState.value as Boolean,
                    (scrollOffset - (cursor - windowStart) / 3.6E06f * zoom).coerceIn(0.0f, density.run { tailWidth.dp.toPx() }),
                    ((windowEnd - windowStart) / 3.6E06f * zoom - leftInset).coerceIn(0.0f, density.run { tailWidth.dp.toPx() }),
                    null,
                    composer,
                    384
                )
                composer.endReplaceGroup()
            } else {
                // Nothing remains when cursor has reached windowEnd; the empty group keeps this
                // branch distinct from the two above.
                composer.startReplaceGroup(-1054763498)
                composer.endReplaceGroup()
            }
            // These three endNode calls close the track, the row box and the row, in that order,
            // leaving the outer box open so the next two boxes become its children and can use
            // BoxScopeInstance.align.
            composer.endNode(); composer.endNode(); composer.endNode()
            val topCenter = Alignment.CenterStart
            val boxScope = BoxScopeInstance
            // This header bar, 3 wide and rowHeight tall, sits at the centre of the row's start edge,
            // over the cells.
            Box(
                androidx.compose.foundation.a.b(
                    with(boxScope) { modifierRoot.align(topCenter) }.width(3.dp).height(
                        Dimens.rowHeight
                    ),
                    headerColor,
                    rectangleShape
                ),
                composer,
                0
            )
            // A 1-high full-width line in trackColor is drawn at the bottom-start alignment of the
            // same box.
            Box(
                androidx.compose.foundation.a.b(
                    with(boxScope) { modifierRoot.align(Alignment.BottomStart) }.fillMaxWidth(1.0f).height(
                        1.dp
                    ),
                    trackColor,
                    rectangleShape
                ),
                composer,
                0
            )
            // Closes the outer box opened first; it must follow the two overlay boxes so that they
            // are placed inside it.
            composer.endNode()
        }
    }
}
