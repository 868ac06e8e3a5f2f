package app.ui2

import androidx.compose.foundation.lazy.LazyListScope
import androidx.compose.runtime.internal.composableLambdaInstance
import app.compose.lambda.ComposeFunction2
import app.ui.ItemLookupLambda
import q2.d_2
import r.b1_2

/**
 * Supplies the body of a LazyColumn or LazyRow: one lazy item per entry of items, each drawn by a
 * shared composable that captures every display setting held here.
 */
class LazyListContent(
    val items: List<Any?>,
    val itemContent: (Any?, Any?) -> Any?,
    val keyOffset: Long,
    val contentPadding: b1_2,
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
    val scrollState: d_2,
    val timeoutMillis: Long
) : (LazyListScope) -> Unit {
    override fun invoke(scope: LazyListScope) {
        val id = ComposeFunction2(7)
        val items = this.items
        val size = items.size
        val key = SwitchLambda(id, 0, items)
        val contentType = ItemLookupLambda(1, items)
        // The list is passed twice, so the item composable can both index into it and see the
        // whole list.
        val itemComposable = ListItemComposable(items, this.itemContent, this.keyOffset, this.contentPadding, this.itemSpacing, this.initialOffset, this.animationDelay, this.headerContent, this.footerContent, this.onItemClick, this.onItemLongClick, items, this.selectedIndex, this.emptyContent, this.visibleCount, this.cellWidth, this.fadeDuration, this.topInset, this.bottomInset, this.startInset, this.scrollState, this.timeoutMillis)
        // The fixed group key keeps the composable lambda's identity stable across recompositions,
        // so items are not torn down and rebuilt.
        scope.items(size, key, contentType, composableLambdaInstance(-1091073711, true, itemComposable))
    }
}
