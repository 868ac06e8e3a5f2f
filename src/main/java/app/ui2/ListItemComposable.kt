package app.ui2

import anim.ScrollPosition
import composables.ComposableLambdas
import focus.FocusRequester
import graphics.Colors
import graphics.Shapes
import kotlin.jvm.internal.Lambda
import lazylist.ItemScope
import model.Channel
import app.model.Program
import rows.RowFocusHandler
import runtime.Composer
import runtime.ComposerEmpty
import runtime.State
import runtime.States
import surface.Border
import surface.SurfaceDefaults
import surface.SurfaceShape
import theme.Dimens
import theme.Palette
import ui.EmptyModifier
import units.Density
import widgets.Surfaces

/**
 * Item content for one channel row in a lazy list; the four arguments are the item scope, the item
 * index, the composer and the changed flags.
 */
class ListItemComposable(
    @JvmField val channels: List<*>,
    @JvmField val focusRequesterFor: ((Any?, Any?) -> Any?)?,
    @JvmField val evenRowColor: Long,
    @JvmField val scrollState: ScrollPosition,
    @JvmField val viewportWidth: Float,
    @JvmField val windowStart: Long,
    @JvmField val windowEnd: Long,
    @JvmField val onRowFocused: (Any?) -> Any?,
    @JvmField val onProgramFocused: (Any?, Any?, Any?) -> Any?,
    @JvmField val onUpKey: () -> Any?,
    @JvmField val onDownKey: () -> Any?,
    @JvmField val rowRequesters: List<*>,
    @JvmField val currentTime: Long,
    @JvmField val onChannelClick: (Any?, Any?) -> Any?,
    @JvmField val focusedIndex: Int?,
    @JvmField val pixelsPerHour: Float,
    @JvmField val secondaryColor: Long,
    @JvmField val rowHeight: Float,
    @JvmField val channelColumnWidth: Float,
    @JvmField val programSpacing: Float,
    @JvmField val density: Density,
    @JvmField val highlightColor: Long
) : Lambda<Any?>(4), (Any?, Any?, Any?, Any?) -> Any? {

    init {
        val spacing = Dimens.baseSpacing
    }

    @Suppress("UNCHECKED_CAST")
    override fun invoke(p1: Any?, p2: Any?, p3: Any?, p4: Any?): Any? {
        val scope = p1 as ItemScope
        val index = (p2 as Number).toInt()
        val composer = p3 as Composer
        val changedFlags = (p4 as Number).toInt()
        var dirty: Int
        // Bits 1-2 describe the scope and bits 4-5 the index; when the caller gives no
        // information, the composer is asked and 4/32 mean changed, 2/16 unchanged.
        if ((changedFlags and 6) == 0) {
            dirty = (if (composer.changed(scope)) 4 else 2) or changedFlags
        } else {
            dirty = changedFlags
        }
        if ((changedFlags and 0x30) == 0) {
            dirty = dirty or (if (composer.changedInt(index)) 32 else 16)
        }
        // 0x93 masks the scope and index bits and bit 7; a value of 146 means both are known
        // unchanged, so the row can be skipped when the composer allows it.
        if ((dirty and 0x93) == 146 && composer.getSkipping()) {
            composer.skipToGroupEnd()
        } else {
            val channel = channels[index] as Channel
            composer.startReplaceGroup(41505943)
            val requesterFor = this.focusRequesterFor
            val requester = if (requesterFor != null) requesterFor.invoke(index, channel) as FocusRequester? else null
            // XOR with 0x30 sets indexDirty above 32 only when the index state is uncertain, and
            // only then is the composer asked again.
            val indexDirty = (dirty and 0x70) xor 0x30
            val indexChanged = indexDirty > 32 && composer.changedInt(index) || (dirty and 0x30) == 32
            var highlightState = composer.rememberedValue()
            val empty = ComposerEmpty.value
            if (indexChanged || highlightState === empty) {
                val focused = focusedIndex
                // The highlight is derived from the index and the focused index, and is rebuilt
                // only when the index changes.
                highlightState = States.derivedStateOf(RowHighlight(index, 0, focused))
                composer.updateRememberedValue(highlightState)
            }
            val highlight = highlightState as State
            val background = if (index % 2 == 0) evenRowColor else Colors.TRANSPARENT
            val accent = Palette.accent
            val overlay = Colors.withAlpha(if (highlight.getValue() as Boolean) 0.9f else 0.0f, accent)
            val scrollOffset = scrollState.offset.floatValue()
            val visibleEnd = scrollOffset + viewportWidth
            val programsChanged = composer.changed(channel.programs)
            val start = this.windowStart
            val timesChanged = programsChanged or composer.changedLong(start) or composer.changedLong(windowEnd)
            // Scroll offset is grouped into 50-pixel steps, so filtering runs again only after the
            // scroll crosses a step, or when the programs or time window change.
            val filterChanged = composer.changedInt((scrollOffset / 50.0f).toInt()) or timesChanged
            var visibleState = composer.rememberedValue()
            if (filterChanged || visibleState === empty) {
                // Keeps the programs that overlap the visible part of the timeline
                val programs: Iterable<*> = channel.programs
                val visible = ArrayList<Any?>()
                visibleState = visible
                for (item in programs) {
                    val program = item as Program
                    // Times are converted from milliseconds to hours (3.6E06 ms per hour) and then
                    // to pixels; for example a program starting 90 minutes after windowStart at
                    // 200 px per hour begins at 300 px.
                    val startHours = (program.startMillis - start) / 3.6E06F
                    val scale = this.pixelsPerHour
                    // A program is kept if its end is at or after the left edge of the visible
                    // area and its start is at or before the right edge, so partly visible
                    // programs are included.
                    if ((program.endMillis - start) / 3.6E06F * scale >= scrollOffset && startHours * scale <= visibleEnd) {
                        visible.add(item)
                    }
                }
                composer.updateRememberedValue(visibleState)
            }
            val visiblePrograms = visibleState as List<*>
            val emptyModifier = EmptyModifier.INSTANCE
            val rowModifier = androidx.compose.foundation.layout.a.k(
                androidx.compose.foundation.layout.a.h(emptyModifier, 1.0f),
                Dimens.rowHeight
            ).then(if (requester != null) androidx.compose.ui.focus.a.b(emptyModifier, requester) else emptyModifier)
            // The focus handler is rebuilt when any captured value changes, so it never calls
            // stale callbacks or uses an old index.
            val focusChanged = composer.changed(this.onRowFocused) or
                (indexDirty > 32 && composer.changedInt(index) || (dirty and 0x30) == 32) or
                composer.changed(onProgramFocused) or composer.changedInstance(channel) or composer.changed(requester)
            var focusHandler = composer.rememberedValue()
            if (focusChanged || focusHandler === empty) {
                val onRowFocused = this.onRowFocused
                val onProgramFocused = this.onProgramFocused
                focusHandler = RowFocusHandler(onRowFocused, index, onProgramFocused, channel, requester)
                composer.updateRememberedValue(focusHandler)
            }
            val focusModifier = androidx.compose.ui.focus.a.c(rowModifier, focusHandler as (Any?) -> Any?)
            val onUpKey = this.onUpKey
            val upChanged = composer.changed(onUpKey) or
                (indexDirty > 32 && composer.changedInt(index) || (dirty and 0x30) == 32)
            val onDownKey = this.onDownKey
            val downChanged = upChanged or composer.changed(onDownKey)
            val rowRequesters = this.rowRequesters
            val keyChanged = downChanged or composer.changedInstance(rowRequesters)
            var keyHandler = composer.rememberedValue()
            if (keyChanged || keyHandler === empty) {
                keyHandler = RowKeyHandler(onUpKey, index, onDownKey, rowRequesters)
                composer.updateRememberedValue(keyHandler)
            }
            val itemModifier = androidx.compose.ui.input.key.a.c(focusModifier, keyHandler as (Any?) -> Any?)
            val rectangle = Shapes.RECTANGLE
            val shape = SurfaceShape(rectangle, rectangle, rectangle, rectangle, rectangle)
            val border = SurfaceDefaults.border(
                Border(Surfaces.borderStroke(Dimens.borderWidth, Palette.accent), rectangle),
                composer,
                29
            )
            val scale = SurfaceDefaults.scale(29, 1.0f)
            val transparent = Colors.TRANSPARENT
            val colors = SurfaceDefaults.colors(transparent, transparent, composer, 390, 250)
            val channelChanged = composer.changedInstance(channel)
            val currentTime = this.currentTime
            // The click handler captures the current time, so it is rebuilt as the ticking time
            // changes.
            val timeChanged = channelChanged or composer.changedLong(currentTime)
            val onChannelClick = this.onChannelClick
            val clickChanged = timeChanged or composer.changed(onChannelClick)
            var clickHandler = composer.rememberedValue()
            if (clickChanged || clickHandler === empty) {
                clickHandler = RowClickHandler(channel, onChannelClick, currentTime)
                composer.updateRememberedValue(clickHandler)
            }
            val onClick = clickHandler as () -> Any?
            val spacing = Dimens.baseSpacing
            Surfaces.clickableSurface(
                onClick, itemModifier, false, 0.0f, shape, colors, scale, border, null,
                ComposableLambdas.rememberComposableLambda(
                    -1507564255,
                    RowContent(
                        background, overlay, secondaryColor, channel, rowHeight, channelColumnWidth, highlight,
                        scrollState, windowStart, visiblePrograms, windowEnd, programSpacing, scrollOffset,
                        pixelsPerHour, density, visibleEnd, highlightColor
                    ),
                    composer
                ),
                composer, 0, 48, 1564
            )
            // Closes the replace group opened before the content; the skip path never opens it.
            composer.endReplaceGroup(false)
        }
        return Unit
    }
}
