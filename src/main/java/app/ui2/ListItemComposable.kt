/*
 * Renders one channel row of a lazy program guide as a focusable, clickable surface whose content
 * draws only the programs near the visible part of the horizontally scrolled timeline. Each call
 * reads the channel at the given index. It then builds and remembers, in a fixed order, a
 * highlight state, the visible-program list, and focus, key and click handlers, rebuilding each
 * only when its inputs change. These feed the surface's modifier chain and the
 * TimelineSurfaceContent lambda.
 */
package app.ui2

import app.nav.clickableSurface
import androidx.compose.foundation.ScrollState as ScrollPosition
import androidx.compose.runtime.Composer
import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.RectangleShape
import kotlin.jvm.internal.Lambda
import androidx.compose.foundation.lazy.LazyItemScope as ItemScope
import app.model.EpgEntry
import app.model.Program
import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.runtime.State
import androidx.compose.runtime.derivedStateOf
import androidx.tv.material3.Border
import androidx.tv.material3.ClickableSurfaceDefaults
import app.ui.TvMaterialCalls
import app.theme.Dimens
import app.theme.AppColors as Palette
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.Density
import androidx.compose.ui.focus.focusRequester
import androidx.compose.ui.focus.FocusState
import androidx.compose.ui.focus.onFocusChanged
import androidx.compose.ui.input.key.KeyEvent
import androidx.compose.ui.input.key.onKeyEvent

/**
 * Called with the item scope, the item index, the composer and a changed-flags int; each cast
 * below fails with ClassCastException on any other type.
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
        // If the caller left the bits with values 2 and 4 unset, the composer sets 4 when the
        // scope changed or 2 when it did not; bits 16 and 32 do the same for the index, so flags 0
        // with both unchanged give dirty 18.
        if ((changedFlags and 6) == 0) {
            dirty = (if (composer.changed(scope)) 4 else 2) or changedFlags
        } else {
            dirty = changedFlags
        }
        if ((changedFlags and 0x30) == 0) {
            dirty = dirty or (if (composer.changedInt(index)) 32 else 16)
        }
        // Skipping happens only while the composer is skipping and dirty masked by 0x93 equals
        // 146: value 1 clear, 2 and 16 set (scope and index unchanged), and 128 set by the caller;
        // dirty 18 masks to 18, so that row recomposes.
        if ((dirty and 0x93) == 146 && composer.skipping) {
            composer.skipToGroupEnd()
        } else {
            val channel = channels[index] as EpgEntry
            // Pairs with endReplaceGroup below, and the rememberedValue reads inside must keep
            // their order, since each one returns the group's next slot.
            composer.startReplaceGroup(41505943)
            val requesterFor = this.focusRequesterFor
            val requester = if (requesterFor != null) requesterFor.invoke(index, channel) as FocusRequester? else null
            // Index bits of 32 mean changed; with bits of 16, 16 xor 48 = 32 is not above 32, so
            // the index counts as unchanged without asking the composer again.
            val indexDirty = (dirty and 0x70) xor 0x30
            val indexChanged = indexDirty > 32 && composer.changedInt(index) || (dirty and 0x30) == 32
            val focusedIndexChanged = composer.changed(focusedIndex)
            var highlightState = composer.rememberedValue()
            val empty = Composer.Empty
            if (indexChanged || focusedIndexChanged || highlightState === empty) {
                val focused = focusedIndex
                // The highlight is derived from the index and the focused index, and is rebuilt
                // when either changes.
                highlightState = derivedStateOf(ValueMatchAction(index, 0, focused) as () -> Boolean)
                composer.updateRememberedValue(highlightState)
            }
            val highlight = highlightState as State<*>
            val background = if (index % 2 == 0) evenRowColor else Color.Transparent.value.toLong()
            val accent = Palette.accent
            // Reading the highlight state here makes this row recompose when it flips, which
            // switches the accent overlay between alpha 0.9 and fully transparent.
            val overlay = accent.copy(alpha = if (highlight.value as Boolean) 0.9f else 0.0f).value.toLong()
            val scrollOffset = scrollState.value.toFloat()
            val visibleEnd = scrollOffset + viewportWidth
            val programsChanged = composer.changed(channel.programs)
            val start = this.windowStart
            val timesChanged = programsChanged or composer.changedLong(start) or composer.changedLong(windowEnd)
            // Scroll offset is grouped into 50-pixel steps, so filtering runs again only after the
            // scroll crosses a step, or when the programs, time window, zoom or viewport width change.
            val filterChanged = composer.changedInt((scrollOffset / 50.0f).toInt()) or timesChanged or
                composer.changed(pixelsPerHour) or composer.changed(viewportWidth)
            // Within one 50-pixel step, the offset differs by less than 50 pixels from the one
            // last used for filtering, and the 50-pixel margin covers that, so a reused list still
            // holds every program visible now.
            var visibleState = composer.rememberedValue()
            if (filterChanged || visibleState === empty) {
                // Keeps the programs that overlap the visible part of the timeline
                val programs: Iterable<*> = channel.programs
                val visible = ArrayList<Any?>()
                visibleState = visible
                for (item in programs) {
                    val program = item as Program
                    // Times are in milliseconds, divided by 3.6E06 to get hours from windowStart.
                    // With windowStart 0, pixelsPerHour 300, offset 1000 and viewport 800
                    // (visibleEnd 1800), a program from 2h to 3h ends at 900, below 950, and is
                    // dropped; one from 3h to 4h ends at 1200 and starts at 900, within 1850, so
                    // it is kept.
                    val startHours = (program.startTime - start) / 3.6E06F
                    val scale = this.pixelsPerHour
                    // A program is kept if its end is at or after the left edge of the visible
                    // area and its start is at or before the right edge, each widened by one
                    // 50-pixel step, so partly visible programs are included.
                    if ((program.endTime - start) / 3.6E06F * scale >= scrollOffset - 50.0f && startHours * scale <= visibleEnd + 50.0f) {
                        visible.add(item)
                    }
                }
                composer.updateRememberedValue(visibleState)
            }
            val visiblePrograms = visibleState as List<Program>
            val emptyModifier = Modifier
            // The focus requester is attached only when focusRequesterFor is set and returns one
            // for this row.
            val rowModifier = emptyModifier.fillMaxWidth(1.0f).height(
                Dimens.rowHeight
            ).then(if (requester != null) emptyModifier.focusRequester(requester) else emptyModifier)
            // The handler is rebuilt when either callback, the index, the channel or the requester
            // changes, so focus events report the current row.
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
            val focusModifier = rowModifier.onFocusChanged(focusHandler as (FocusState) -> Unit)
            val onUpKey = this.onUpKey
            val upChanged = composer.changed(onUpKey) or
                (indexDirty > 32 && composer.changedInt(index) || (dirty and 0x30) == 32)
            val onDownKey = this.onDownKey
            val downChanged = upChanged or composer.changed(onDownKey)
            val rowRequesters = this.rowRequesters
            val keyChanged = downChanged or composer.changedInstance(rowRequesters)
            var keyHandler = composer.rememberedValue()
            if (keyChanged || keyHandler === empty) {
                // Both key callbacks are cast to Boolean-returning functions, so they must return
                // a Boolean when called.
                keyHandler = KeyEventHandler(onUpKey as () -> Boolean, index, onDownKey as () -> Boolean, rowRequesters)
                composer.updateRememberedValue(keyHandler)
            }
            val itemModifier = focusModifier.onKeyEvent(keyHandler as (KeyEvent) -> Boolean)
            val rectangle = RectangleShape
            // One rectangle serves all five surface states, and focusedScale 1.0 below keeps a
            // focused row from growing.
            val shape = ClickableSurfaceDefaults.shape(rectangle, rectangle, rectangle, rectangle, rectangle)
            val border = TvMaterialCalls.surfaceBorder(
                Border(BorderStroke(Dimens.borderWidth, Palette.accent), shape = rectangle),
                composer,
                29
            )
            val scale = ClickableSurfaceDefaults.scale(focusedScale = 1.0f)
            val transparent = Color.Transparent
            // The surface adds no fill of its own; the background and overlay colours go to the
            // content instead.
            val colors = TvMaterialCalls.surfaceColors(transparent, transparent, composer, 390, 250)
            val channelChanged = composer.changedInstance(channel)
            val currentTime = this.currentTime
            val timeChanged = channelChanged or composer.changedLong(currentTime)
            val onChannelClick = this.onChannelClick
            val clickChanged = timeChanged or composer.changed(onChannelClick)
            var clickHandler = composer.rememberedValue()
            // The handler captures currentTime, so each new time rebuilds it, as does a new
            // channel or click callback.
            if (clickChanged || clickHandler === empty) {
                clickHandler = SegmentLookupAction(channel, onChannelClick, currentTime)
                composer.updateRememberedValue(clickHandler)
            }
            val onClick = clickHandler as () -> Any?
            val spacing = Dimens.baseSpacing
            // Focus and key handling ride on itemModifier, while the remembered content lambda
            // receives the colours, the highlight state, the filtered programs and the timeline
            // geometry.
            clickableSurface(
                onClick, itemModifier, false, 0.0f, shape, colors, scale, border, null,
                rememberComposableLambda(
                    -1507564255,
                    TimelineSurfaceContent(
                        background, overlay, secondaryColor, channel, rowHeight, channelColumnWidth, highlight,
                        scrollState, windowStart, visiblePrograms, windowEnd, programSpacing, scrollOffset,
                        pixelsPerHour, density, visibleEnd, highlightColor
                    ),
                    composer
                ),
                composer, 0, 48, 1564
            )
            // Closes the group opened above; the skip branch opens none.
            composer.endReplaceGroup()
        }
        return Unit
    }
}
