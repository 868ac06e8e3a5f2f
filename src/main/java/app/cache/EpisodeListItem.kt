/*
 * Composes one cell of a lazy grid of content cards from the grid item scope, the cell index, the
 * composer and the change bits. It fetches or creates a FocusRequester for the item's id in the
 * shared itemStates map. It then works out a row target for key navigation and whether the cell
 * lies near the visible range or the selected index. Finally it remembers a DpadKeyHandler3 and
 * passes the modifiers, handlers and flags to ContentCard.
 */
@file:Suppress("UNCHECKED_CAST")

package app.cache

import app.components.ContentCard
import app.settings.ActionHandler
import app.model.ContentItem
import app.nav.HeaderState
import kotlin.jvm.internal.Lambda
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.lazy.grid.LazyGridItemScope
import androidx.compose.foundation.lazy.grid.LazyGridState
import androidx.compose.runtime.Composer
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import androidx.compose.ui.Modifier
import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.focus.focusRequester
import androidx.compose.ui.focus.onFocusChanged
import androidx.compose.ui.input.key.KeyEvent
import androidx.compose.ui.input.key.onKeyEvent
import app.cache.FocusStateHandler as ItemFocusHandler
import kotlinx.coroutines.CoroutineScope

class EpisodeListItem(
    val items: List<Any>,
    val itemStates: MutableMap<String, FocusRequester>,
    val keys: List<ContentItem>,
    val selectedIndex: Int,
    val scope: CoroutineScope,
    val listState: LazyGridState,
    val onSelect: () -> Boolean,
    val visibleRange: State<*>,
    val isLocked: MutableState<*>,
    val onFocus: HeaderState,
    val focusState: MutableState<Boolean>,
    val focusRequester: MutableState<FocusRequester>,
    val onEnter: HeaderState,
    val onExit: HeaderState,
    val bringIntoView: FocusRequester,
    val onKey: (String) -> Unit,
) : Lambda<Any>(4), Function4<Any?, Any?, Any?, Any?, Any> {
    override fun invoke(
        scopeArg: Any?,
        indexArg: Any?,
        composerArg: Any?,
        changedArg: Any?
    ): Any {
        val itemScope = scopeArg as LazyGridItemScope
        val index = (indexArg as Number).toInt()
        val composer = composerArg as Composer
        val changed = (changedArg as Number).toInt()
        var dirty = changed
        // When the caller left the scope bits clear, the composer is asked directly: 0x4 marks the
        // scope changed and 0x2 unchanged. The index is handled the same way under 0x30.
        if (changed and 0x6 == 0) {
            dirty = (if (composer.changed(itemScope)) 0x4 else 0x2) or changed
        }
        if (changed and 0x30 == 0) {
            dirty = dirty or if (composer.changed(index)) 0x20 else 0x10
        }
        // Skipping needs the masked bits to equal 0x92. With changed = 0 and neither argument
        // changed, dirty is 0x12, which fails the test, so the cell recomposes unless the caller
        // also set 0x80.
        if (dirty and 0x93 == 0x92 && composer.skipping) {
            composer.skipToGroupEnd()
        } else {
            val item = items[index] as ContentItem
            composer.startReplaceGroup(-150102213)
            val id = item.id
            // getOrPut creates a requester only the first time an id is seen, so it survives
            // recomposition; the same map is handed to the key handler.
            val requester = itemStates.getOrPut(id) { FocusRequester() }
            // Items are laid out in rows of three; navigation targets the last item of the row.
            val idx = (index / 3) * 3
            // Example: index 7 gives idx 6 and a target of 8; with only 8 keys the target is
            // clamped to 7. An empty keys list yields -1.
            val rowTarget = (idx + 2).coerceAtMost(keys.size - 1)
            val range = visibleRange.value as IntRange
            // Items near the visible range (or the first ones before layout) stay active.
            val inFocusWindow =
                if (range.isEmpty()) {
                    index <= 12
                } else {
                    val r = visibleRange.value as IntRange
                    // With a visible range of 10..20, indices 4 through 26 fall inside the window.
                    index <= (r.last + 6) && (r.first - 6) <= index
                }
            // && binds tighter than ||, so a negative selectedIndex turns off only the distance
            // test. For example, selectedIndex 30 keeps indices 24..36.
            val inSubcomposition = selectedIndex >= 0 && Math.abs(index - selectedIndex) <= 6 || inFocusWindow
            // When isLocked holds false every cell is active; otherwise only cells inside one of
            // the two windows are.
            val active = !(isLocked.value as Boolean) || inSubcomposition
            val focusModifier = Modifier.fillMaxWidth(1f).focusRequester(requester).onFocusChanged(
              ItemFocusHandler(
                requester,
                item,
                onFocus,
                focusState,
                focusRequester,
                onEnter,
                onExit,
              )
            )
            val keysChanged = composer.changedInstance(keys) or composer.changedInstance(itemStates)
            val scopeChanged = ((6 xor (dirty and 0xe)) > 4 && composer.changed(itemScope) || (dirty and 0x6) == 4) or
                keysChanged or composer.changedInstance(scope)
            val handlerChanged = scopeChanged or composer.changed(listState) or
                // True when the index bits mark it changed (0x20), or when they leave it open and
                // the composer reports a new index.
                !(((dirty and 0x70 xor 0x30) <= 32 || !composer.changed(index)) && (dirty and 0x30) != 32) or
                composer.changed(onSelect) or composer.changed(rowTarget)
            var keyHandler = composer.rememberedValue()
            // The handler sits in the composer's next remembered slot. It is rebuilt only when a
            // captured input changed, or when the slot still holds Composer.Empty on first
            // composition.
            if (handlerChanged || keyHandler == Composer.Empty) {
                val handler = DpadKeyHandler3(
                  index,
                  itemScope,
                  keys,
                  onSelect,
                  rowTarget,
                  itemStates,
                  scope,
                  listState,
                  bringIntoView
                )
                composer.updateRememberedValue(handler)
                keyHandler = handler
            }
            val keyModifier = focusModifier.onKeyEvent(keyHandler as (KeyEvent) -> Boolean)
            ContentCard(
              item,
              ActionHandler(
                requester,
                item,
                onKey,
                focusRequester,
                onEnter,
                onExit,
                1
              ),
              keyModifier,
              false,
              active,
              inSubcomposition,
              composer,
              3072,
              0
            )
            composer.endReplaceGroup()
        }
        return Unit
    }
}
