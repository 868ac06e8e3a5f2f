package app.ui2

import app.nav.uncheckedCast
import androidx.compose.foundation.lazy.LazyListScope
import androidx.compose.runtime.internal.composableLambdaInstance
import androidx.compose.runtime.Composable
import app.model.EpgEntry
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.ui.unit.Density
import androidx.compose.foundation.ScrollState

/**
 * Supplies the body of a LazyColumn or LazyRow: one lazy item per entry of items, each drawn by a
 * shared composable that captures every display setting held here.
 */
class LazyListContent(
    val items: List<Any?>,
    val itemContent: (Any?, Any?) -> Any?,
    val keyOffset: Long,
    val contentPadding: ScrollState,
    val itemSpacing: Float,
    val initialOffset: Long,
    val animationDelay: Long,
    val headerContent: (Any?) -> Any?,
    val footerContent: (Any?, Any?, Any?) -> Any?,
    val onItemClick: () -> Any?,
    val onItemLongClick: () -> Any?,
    val selectedIndex: Long,
    val emptyContent: (Any?, Any?) -> Any?,
    val visibleCount: Int?,
    val cellWidth: Float,
    val fadeDuration: Long,
    val topInset: Float,
    val bottomInset: Float,
    val startInset: Float,
    val scrollState: Density,
    val timeoutMillis: Long
) : (LazyListScope) -> Unit {
    override fun invoke(scope: LazyListScope) {
        val id: IndexedKeyFunction = { _, item -> (item as EpgEntry).channel.id }
        val items = this.items
        val size = items.size
        val key = SwitchLambda(id, 0, items)
        val contentType = { _: Int -> null }
        // The list is passed twice, so the item composable can both index into it and see the
        // whole list.
        val itemComposable = ListItemComposable(items, this.itemContent, this.keyOffset, this.contentPadding, this.itemSpacing, this.initialOffset, this.animationDelay, this.headerContent, this.footerContent, this.onItemClick, this.onItemLongClick, items, this.selectedIndex, this.emptyContent, this.visibleCount, this.cellWidth, this.fadeDuration, this.topInset, this.bottomInset, this.startInset, this.scrollState, this.timeoutMillis)
        // The fixed group key keeps the composable lambda's identity stable across recompositions,
        // so items are not torn down and rebuilt.
        scope.items(size, key as (Int) -> Any, contentType, uncheckedCast<@Composable LazyItemScope.(Int) -> Unit>(composableLambdaInstance(-1091073711, true, itemComposable)))
    }
}
