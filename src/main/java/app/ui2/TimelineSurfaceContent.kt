package app.ui2

import androidx.compose.foundation.layout.FillElement
import app.theme.Dimens
import app.model.EpgEntry
import app.model.Program
import app.theme.AppColors
import app.theme.AppThemeLocals
import k0.k2_2
import r.b1_2

class TimelineSurfaceContent(
    val backgroundColor: Long,
    val headerColor: Long,
    val trackColor: Long,
    val timeline: EpgEntry,
    val labelWidth: Float,
    val topPadding: Float,
    val enabledState: k2_2,
    val shape: b1_2,
    val windowStart: Long,
    val segments: List<Program>,
    val windowEnd: Long,
    val pixelsPerHour: Float,
    val scrollOffset: Float,
    val zoom: Float,
    val density: q2.d_2,
    val leftInset: Float,
    val accentColor: Long,
) : Function3<w.s_2, k0.p_2, Int, Unit> {
    override fun invoke(surfaceScope: w.s_2, composer: k0.p_2, changed: Int) {
        // When no parameter changed and the composer allows it, the whole body is skipped.
        if ((changed and 0x11) == 16 && composer.B()) {
            composer.P()
        } else {
            val channelColumnWidth = Dimens.channelColumnWidth
            val topStart = w0.b_2.j
            val outerBoxPolicy = w.o_2.e(topStart, false)
            val outerBoxKeyHash = composer.P
            val outerBoxLocals = composer.m()
            val fillMaxSize: FillElement = androidx.compose.foundation.layout.a.c
            val outerBoxModifier = w0.a.c(composer, fillMaxSize)
            val nodeConstructor = v1.f_2.b
            composer.Y()
            if (composer.O) {
                composer.l(nodeConstructor)
            } else {
                composer.h0()
            }
            val setMeasurePolicy = v1.f_2.e
            k0.d_2.a0(outerBoxPolicy, composer, setMeasurePolicy)
            val setLocals = v1.f_2.d
            k0.d_2.a0(outerBoxLocals, composer, setLocals)
            val setKeyHash = v1.f_2.f
            if (composer.O || composer.K() != outerBoxKeyHash) {
                a4.f_2.s(outerBoxKeyHash, composer, outerBoxKeyHash, setKeyHash)
            }
            val setModifier = v1.f_2.c
            k0.d_2.a0(outerBoxModifier, composer, setModifier)
            val rectangleShape = d1.n0_2.a_2
            w.o_2.a(androidx.compose.foundation.a.b(fillMaxSize, backgroundColor, rectangleShape), composer, 0)
            val topArrangement = w.i_2.a
            val startAlignment = w0.b_2.s
            val columnPolicy = w.l0_2.a(topArrangement, startAlignment, composer, 0)
            val columnKeyHash = composer.P
            val columnLocals = composer.m()
            val columnModifier = w0.a.c(composer, fillMaxSize)
            composer.Y()
            if (composer.O) {
                composer.l(nodeConstructor)
            } else {
                composer.h0()
            }
            k0.d_2.a0(columnPolicy, composer, setMeasurePolicy)
            k0.d_2.a0(columnLocals, composer, setLocals)
            if (composer.O || composer.K() != columnKeyHash) {
                a4.f_2.s(columnKeyHash, composer, columnKeyHash, setKeyHash)
            }
            k0.d_2.a0(columnModifier, composer, setModifier)
            val channel = timeline.channel
            // enabledState is read again before each cell rather than once up front.
            val enabled = enabledState.value as Boolean
            val modifierRoot = w0.l_2.a
            ChannelCard(
                channel,
                enabled,
                backgroundColor,
                androidx.compose.foundation.layout.a.f(
                    androidx.compose.foundation.layout.a.z(modifierRoot, channelColumnWidth),
                    1.0f
                ),
                composer,
                0
            )
            w.o_2.a(
                androidx.compose.foundation.a.b(
                    androidx.compose.foundation.layout.a.f(
                        androidx.compose.foundation.layout.a.z(modifierRoot, labelWidth),
                        1.0f
                    ),
                    d1.w_2.c(0.08f, (composer.k(AppThemeLocals.localColors) as AppColors).contentColor()),
                    rectangleShape
                ),
                composer,
                0
            )
            val rowModifier = androidx.compose.foundation.layout.a.t(
                androidx.compose.foundation.layout.a.f(w.n0_2.a(modifierRoot, 1.0f), 1.0f),
                topPadding,
                0.0f,
                0.0f,
                0.0f,
                14
            )
            val rowBoxPolicy = w.o_2.e(topStart, false)
            val rowBoxKeyHash = composer.P
            val rowBoxLocals = composer.m()
            val rowBoxModifier = w0.a.c(composer, rowModifier)
            composer.Y()
            if (composer.O) {
                composer.l(nodeConstructor)
            } else {
                composer.h0()
            }
            k0.d_2.a0(rowBoxPolicy, composer, setMeasurePolicy)
            k0.d_2.a0(rowBoxLocals, composer, setLocals)
            if (composer.O || composer.K() != rowBoxKeyHash) {
                a4.f_2.s(rowBoxKeyHash, composer, rowBoxKeyHash, setKeyHash)
            }
            k0.d_2.a0(rowBoxModifier, composer, setModifier)
            val trackModifier = androidx.compose.foundation.layout.a.k(q2.a.v(shape), Dimens.rowHeight)
            val trackPolicy = w.l0_2.a(topArrangement, startAlignment, composer, 0)
            val trackKeyHash = composer.P
            val trackLocals = composer.m()
            val trackNodeModifier = w0.a.c(composer, trackModifier)
            composer.Y()
            if (composer.O) {
                composer.l(nodeConstructor)
            } else {
                composer.h0()
            }
            k0.d_2.a0(trackPolicy, composer, setMeasurePolicy)
            k0.d_2.a0(trackLocals, composer, setLocals)
            if (composer.O || composer.K() != trackKeyHash) {
                a4.f_2.s(trackKeyHash, composer, trackKeyHash, setKeyHash)
            }
            k0.d_2.a0(trackNodeModifier, composer, setModifier)
            val first = segments.firstOrNull()
            // Times are in milliseconds; 3.6E06 ms make one hour.
            var cursor: Long
            // The lead-in gap only appears when the first program starts after the window opens;
            // otherwise the cursor begins at windowStart. Only the first entry is checked, so the
            // list is read as sorted by start.
            if (first != null && first.start > windowStart) {
                composer.U(-1061008479)
                cursor = first.start
                // The first start is clamped to windowEnd so a program beginning after the window
                // cannot make the lead-in wider than the window itself.
                if (cursor > windowEnd) {
                    cursor = windowEnd
                }
                if (cursor > windowStart) {
                    composer.U(-1060779017)
                    // Elapsed milliseconds divided by 3.6E06 give hours; a program starting 90
                    // minutes after windowStart gives 5,400,000 / 3.6E06 = 1.5 hours, so with
                    // pixelsPerHour 200 the gap is 300 wide.
                    val hours = (cursor - windowStart) / 3.6E06f
                    val width = pixelsPerHour * hours
                    GuideTimeline(
                        width,
                        enabledState.value as Boolean,
                        p2.j_2.o(scrollOffset - 0L / 3.6E06f * zoom, 0.0f, density.v(width)),
                        p2.j_2.o(hours * zoom - leftInset, 0.0f, density.v(width)),
                        null,
                        composer,
                        384
                    )
                    composer.p(false)
                } else {
                    composer.U(-1059795914)
                    composer.p(false)
                    cursor = windowStart
                }
                composer.p(false)
            } else {
                composer.U(-1059758218)
                composer.p(false)
                cursor = windowStart
            }
            composer.U(1074197510)
            var anyVisible = false
            // Clamp each program to the visible window and fill any gap before it.
            for (program in segments) {
                composer.U(-1059583843)
                var end = program.end
                // Programs ending at or before windowStart, or starting at or after windowEnd, are
                // skipped entirely and leave the cursor and the visibility flag unchanged.
                if (end > windowStart) {
                    var start = program.start
                    if (start < windowEnd) {
                        // After the outer checks start is below windowEnd and end is above
                        // windowStart, so of these clamps only the lower one on start and the
                        // upper one on end can change anything.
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
                        // A program that clamps to zero length draws nothing and keeps the cursor
                        // where it was, yet still counts as visible below.
                        if (end <= start) {
                            composer.p(false)
                        } else {
                            // A gap cell fills the time between the previous program's end and
                            // this start. Overlapping or back-to-back programs have start at or
                            // before the cursor and get no gap.
                            if (start > cursor) {
                                composer.U(-1058703381)
                                val gapWidth = (start - cursor) / 3.6E06f * pixelsPerHour
                                GuideTimeline(
                                    gapWidth,
                                    enabledState.value as Boolean,
                                    p2.j_2.o(scrollOffset - (cursor - windowStart) / 3.6E06f * zoom, 0.0f, density.v(gapWidth)),
                                    p2.j_2.o((start - windowStart) / 3.6E06f * zoom - leftInset, 0.0f, density.v(gapWidth)),
                                    null,
                                    composer,
                                    384
                                )
                                composer.p(false)
                            } else {
                                composer.U(-1057770250)
                                composer.p(false)
                            }
                            val hours = (end - start) / 3.6E06f
                            val startOffset = (start - windowStart) / 3.6E06f * zoom
                            val endOffset = (end - windowStart) / 3.6E06f * zoom
                            var span = endOffset - startOffset
                            // span is in zoomed hours. hiddenStart is the part of the span
                            // scrolled off the leading edge; hiddenEnd is limited to what remains
                            // after it, so together they never exceed span.
                            if (span < 0.0f) {
                                span = 0.0f
                            }
                            val hiddenStart = p2.j_2.o(scrollOffset - startOffset, 0.0f, span)
                            val hiddenEnd = p2.j_2.o(endOffset - leftInset, 0.0f, span - hiddenStart)
                            val programEnabled = enabledState.value as Boolean
                            ProgramCell(program, pixelsPerHour * hours, accentColor, programEnabled, hiddenStart, hiddenEnd, null, composer, 0)
                            composer.p(false)
                            // Moving the cursor to the clamped end lets the next program's gap, or
                            // the tail filler, start exactly where this cell stops.
                            cursor = end
                        }
                        anyVisible = true
                        continue
                    }
                }
                composer.p(false)
            }
            composer.p(false)
            // The placeholder shows only when there are no programs at all. A list whose programs
            // all fall outside the window takes the tail branch and fills the whole window with
            // one guide cell.
            if (!anyVisible && segments.isEmpty()) {
                composer.U(-1056254691)
                val placeholderHours = 6f
                val placeholderEnabled = enabledState.value as Boolean
                // The placeholder always covers six hours; with zoom 100 and leftInset 150,
                // placeholderEnd is 600 - 150 = 450, and negative values clamp to 0.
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
                composer.p(false)
            } else if (cursor < windowEnd) {
                composer.U(-1055675487)
                val tailWidth = (windowEnd - cursor) / 3.6E06f * pixelsPerHour
                GuideTimeline(
                    tailWidth,
                    enabledState.value as Boolean,
                    p2.j_2.o(scrollOffset - (cursor - windowStart) / 3.6E06f * zoom, 0.0f, density.v(tailWidth)),
                    p2.j_2.o((windowEnd - windowStart) / 3.6E06f * zoom - leftInset, 0.0f, density.v(tailWidth)),
                    null,
                    composer,
                    384
                )
                composer.p(false)
            } else {
                composer.U(-1054763498)
                composer.p(false)
            }
            t.h.l(composer, true, true, true)
            val topCenter = w0.b_2.m
            val boxScope = androidx.compose.foundation.layout.b_2.a
            // This header bar, 3 wide and rowHeight tall, sits at the top centre of the track box,
            // over the cells.
            w.o_2.a(
                androidx.compose.foundation.a.b(
                    androidx.compose.foundation.layout.a.k(
                        androidx.compose.foundation.layout.a.z(boxScope.a(modifierRoot, topCenter), 3f),
                        Dimens.rowHeight
                    ),
                    headerColor,
                    rectangleShape
                ),
                composer,
                0
            )
            // A 1-high full-width line in trackColor is drawn at the w0.b_2.p alignment of the
            // same box.
            w.o_2.a(
                androidx.compose.foundation.a.b(
                    androidx.compose.foundation.layout.a.k(
                        androidx.compose.foundation.layout.a.h(boxScope.a(modifierRoot, w0.b_2.p), 1.0f),
                        1f
                    ),
                    trackColor,
                    rectangleShape
                ),
                composer,
                0
            )
            composer.p(true)
        }
    }
}
