package app.cache

import app.components.ContentCard
import app.settings.ActionHandler
import app.model.ContentItem
import app.nav.HeaderState
import kotlin.jvm.internal.Lambda

/**
 * Composes one episode card in a lazy list, wiring up focus tracking, D-pad key handling and
 * activation for the item at the given index.
 */
class EpisodeListItem(
    val items: List<Any>,
    val itemStates: MutableMap<String, Any>,
    val keys: List<Any>,
    val selectedIndex: Int,
    val scope: z9.a0_2,
    val listState: y.s_2,
    val onSelect: p9.a,
    val visibleRange: k0.k2_2,
    val isLocked: k0.y0_2,
    val onFocus: HeaderState,
    val focusState: k0.y0_2,
    val focusRequester: k0.y0_2,
    val onEnter: HeaderState,
    val onExit: HeaderState,
    val bringIntoView: b1.s_2,
    val onKey: p9.c_2,
) : Lambda<Any>(4), p9.g_2 {
    override fun g(
        scopeArg: Any?,
        indexArg: Any?,
        composerArg: Any?,
        changedArg: Any?
    ): Any {
        val itemScope = scopeArg as y.j_2
        val index = (indexArg as Number).toInt()
        val composer = composerArg as k0.p_2
        val changed = (changedArg as Number).toInt()
        var dirty = changed
        // Scope and index are compared only when the caller's changed bits leave them undecided.
        // That result is merged into dirty so the skip test below can use it.
        if (changed and 0x6 == 0) {
            dirty = (if (composer.f(itemScope)) 0x4 else 0x2) or changed
        }
        if (changed and 0x30 == 0) {
            dirty = dirty or if (composer.d(index)) 0x20 else 0x10
        }
        if (dirty and 0x93 == 0x92 && composer.B()) {
            composer.P()
        } else {
            val item = items[index] as ContentItem
            composer.U(-150102213)
            val id = item.id
            // Each item id keeps one focus requester across recompositions, created on first use.
            val requester = itemStates.getOrPut(id) { b1.s_2() } as b1.s_2
            // Items are laid out in rows of three; navigation targets the last item of the row.
            val idx = (index / 3) * 3
            // With 10 keys, index 7 gives idx 6 and target 8, while index 9 gives idx 9 and target
            // 9 after clamping.
            val rowTarget = (idx + 2).coerceAtMost(keys.size - 1)
            val range = visibleRange.value as u9.d_2
            // Items near the visible range (or the first ones before layout) stay active.
            val inFocusWindow =
                if (range.isEmpty()) {
                    // Before the visible range is known, only the first 13 indices count as being
                    // in the window.
                    index <= 12
                } else {
                    val r = visibleRange.value as u9.d_2
                    // The window reaches 6 items past each end of the visible range.
                    index <= (r.k + 6) && (r.j - 6) <= index
                }
            val inSubcomposition = selectedIndex >= 0 && Math.abs(index - selectedIndex) <= 6 || inFocusWindow
            // When isLocked is false, every card is active. Otherwise only cards near the
            // selection or the visible window are active.
            val active = !(isLocked.value as Boolean) || inSubcomposition
            val focusModifier = androidx.compose.ui.focus.a.c(
              androidx.compose.ui.focus.a.b(
                androidx.compose.foundation.layout.a.h(w0.l_2.a, 1f),
                requester
              ),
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
            val keysChanged = composer.h(keys) or composer.h(itemStates)
            val scopeChanged = ((6 xor (dirty and 0xe)) > 4 && composer.f(itemScope) || (dirty and 0x6) == 4) or
                keysChanged or composer.h(scope)
            val handlerChanged = scopeChanged or composer.f(listState) or
                !(((dirty and 0x70 xor 0x30) <= 32 || !composer.d(index)) && (dirty and 0x30) != 32) or
                composer.f(onSelect) or composer.d(rowTarget)
            var keyHandler = composer.K()
            // The key handler is remembered and rebuilt only when one of its inputs changes, or on
            // first composition.
            if (handlerChanged || keyHandler == k0.l_2.a) {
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
                composer.e0(handler)
                keyHandler = handler
            }
            val keyModifier = androidx.compose.ui.input.key.a.c(focusModifier, keyHandler as p9.c_2)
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
            // Ends the group opened with the item key above.
            composer.p(false)
        }
        return b9.p_2.a
    }
}
