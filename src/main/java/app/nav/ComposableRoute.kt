/*
 * Renders one of four item screens, chosen by variant, from four untyped arguments whose meaning
 * depends on that variant. Variants 0 and 1 take an item id from a navigation back-stack entry and
 * show the detail or the overview screen. Variant 2 and any other value take a resolved item and a
 * focus requester and show the action panel or the selection panel. onNavigate and onDismiss are
 * passed down to whichever screen is shown.
 */
package app.nav

import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.runtime.Composer
import androidx.compose.ui.Modifier
import androidx.navigation.NavBackStackEntry
import androidx.compose.ui.focus.FocusRequester
import app.details.DetailScreens
import app.details.actions.ItemAction
import app.details.actions.ItemCallback
import app.details.actions.ItemSelectionCallback
import app.model.ContentType
import app.model.ResolvedItem

/**
 * Arguments must arrive in the shape that the chosen branch casts to; a mismatch throws
 * ClassCastException.
 */
class ComposableRoute(
    @JvmField val onNavigate: Function1<*, *>,
    @JvmField val onDismiss: Function0<*>,
    @JvmField val variant: Int,
) : (Any?, Any?, Any?, Any?) -> Unit {
    override fun invoke(first: Any?, second: Any?, third: Any?, fourth: Any?) {
        when (variant) {
            0 -> {
                // In this branch the first and fourth arguments are ignored.
                val entry = second as NavBackStackEntry
                val composer = third as Composer
                val bundle = entry.arguments
                // With no arguments bundle or no itemId key, an empty id is passed on.
                val itemId = bundle?.getString("itemId") ?: ""
                DetailScreens.itemDetailScreen(
                    itemId,
                    onNavigate,
                    onDismiss,
                    Modifier.fillMaxSize(),
                    composer,
                    3072,
                )
            }

            1 -> {
                val entry = second as NavBackStackEntry
                val composer = third as Composer
                val bundle = entry.arguments
                val itemId = bundle?.getString("itemId") ?: ""
                DetailScreens.itemOverviewScreen(
                    itemId,
                    onNavigate,
                    onDismiss,
                    Modifier.fillMaxSize(),
                    composer,
                    3072,
                )
            }

            2 -> {
                val item = first as ResolvedItem
                val focusRequester = second as FocusRequester
                val composer = third as Composer
                // The fourth argument holds the caller's change bits, which are folded into the
                // mask given to the panel.
                val changed = fourth as Int
                val onNavigate = this.onNavigate
                // The open action is rebuilt when onNavigate or the item differs from the last
                // composition.
                val openChanged = composer.changed(onNavigate) or composer.changed(item)
                // rememberedValue reads the next slot in order. Empty marks the first composition,
                // when a fresh callback is stored.
                var openAction = composer.rememberedValue()
                val empty = Composer.Empty
                if (openChanged || openAction === empty) {
                    openAction = ItemCallback(onNavigate, item, 1)
                    composer.updateRememberedValue(openAction)
                }
                // The info action captures only the item, so only the item is compared, against a
                // slot of its own.
                val itemChanged = composer.changed(item)
                var infoAction = composer.rememberedValue()
                if (itemChanged || infoAction === empty) {
                    infoAction = ItemAction(item, 3)
                    composer.updateRememberedValue(infoAction)
                }
                // The content type is fixed to MOVIE for this panel.
                DetailScreens.itemActionPanel(
                    item,
                    ContentType.MOVIE,
                    openAction as () -> Unit,
                    infoAction as () -> Unit,
                    onDismiss,
                    focusRequester,
                    null,
                    Modifier.fillMaxSize(),
                    composer,
                    (changed and 0xe) or 0xc00030 or ((changed shl 12) and 0x70000),
                    64,
                )
            }

            else -> {
                val item = first as ResolvedItem
                val focusRequester = second as FocusRequester
                val composer = third as Composer
                val changed = fourth as Int
                val itemChanged = composer.changed(item)
                val onNavigate = this.onNavigate
                val selectionChanged = itemChanged or composer.changed(onNavigate)
                var selectionHandler = composer.rememberedValue()
                val empty = Composer.Empty
                if (selectionChanged || selectionHandler === empty) {
                    // The selection handler is rebuilt when the item or onNavigate changes, as
                    // with the open action in variant 2.
                    selectionHandler = ItemSelectionCallback(item, 1, onNavigate)
                    composer.updateRememberedValue(selectionHandler)
                }
                val infoChanged = composer.changed(item)
                var infoAction = composer.rememberedValue()
                if (infoChanged || infoAction === empty) {
                    infoAction = ItemAction(item, 2)
                    composer.updateRememberedValue(infoAction)
                }
                // This panel takes a five-argument selection handler and no content type, and its
                // mask shifts the caller's bits by 9 instead of 12.
                DetailScreens.itemSelectionPanel(
                    item,
                    selectionHandler as Function5<*, *, *, *, *, *>,
                    infoAction as () -> Unit,
                    onDismiss,
                    focusRequester,
                    null,
                    Modifier.fillMaxSize(),
                    composer,
                    (changed and 0xe) or 0x180000 or ((changed shl 9) and 0xe000),
                    32,
                )
            }
        }
    }
}
