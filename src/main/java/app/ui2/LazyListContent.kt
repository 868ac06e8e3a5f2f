/*
 * Fills a lazy list with one composable row per EpgEntry in items, keyed by that entry's channel
 * id. Every layout, colour, time-window and callback value the class holds is handed to
 * ListItemComposable, which becomes the row content.
 */
package app.ui2

import app.nav.uncheckedCast
import androidx.compose.foundation.lazy.LazyListScope
import androidx.compose.runtime.internal.composableLambdaInstance
import androidx.compose.runtime.Composable
import app.model.EpgEntry
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.ui.unit.Density
import androidx.compose.foundation.ScrollState

class LazyListContent(
    val items: List<Any?>,
    val focusRequesterFor: (Any?, Any?) -> Any?,
    val evenRowColor: Long,
    val scrollState: ScrollState,
    val viewportWidth: Float,
    val windowStart: Long,
    val windowEnd: Long,
    val onRowFocused: (Any?) -> Any?,
    val onProgramFocused: (Any?, Any?, Any?) -> Any?,
    val onUpKey: () -> Any?,
    val onDownKey: () -> Any?,
    val currentTime: Long,
    val onChannelClick: (Any?, Any?) -> Any?,
    val focusedIndex: Int?,
    val pixelsPerHour: Float,
    val secondaryColor: Long,
    val rowHeight: Float,
    val channelColumnWidth: Float,
    val programSpacing: Float,
    val density: Density,
    val highlightColor: Long
) : (LazyListScope) -> Unit {
    override fun invoke(scope: LazyListScope) {
        // Each item is cast to EpgEntry, so any other type in items throws ClassCastException when
        // its key is requested.
        val id: IndexedKeyFunction = { _, item -> (item as EpgEntry).channel.id }
        val items = this.items
        val size = items.size
        val key = SwitchLambda(id, 0, items)
        // Every row reports a null content type, so Compose treats all rows as the same kind when
        // reusing them.
        val contentType = { _: Int -> null }
        // The same list reaches ListItemComposable in two argument positions.
        val itemComposable = ListItemComposable(items, this.focusRequesterFor, this.evenRowColor, this.scrollState, this.viewportWidth, this.windowStart, this.windowEnd, this.onRowFocused, this.onProgramFocused, this.onUpKey, this.onDownKey, items, this.currentTime, this.onChannelClick, this.focusedIndex, this.pixelsPerHour, this.secondaryColor, this.rowHeight, this.channelColumnWidth, this.programSpacing, this.density, this.highlightColor)
        // The row content is wrapped by composableLambdaInstance under a fixed group key with
        // tracking on. It is then cast to the LazyItemScope lambda type that items expects.
        scope.items(size, key as (Int) -> Any, contentType, uncheckedCast<@Composable LazyItemScope.(Int) -> Unit>(composableLambdaInstance(-1091073711, true, itemComposable)))
    }
}
