package app.nav

import androidx.compose.ui.focus.FocusRequester
import app.details.DetailScreens
import app.details.actions.ItemAction
import app.details.actions.ItemCallback
import app.details.actions.ItemSelectionCallback
import app.model.ContentType
import app.model.ResolvedItem

/**
 * Composable route bodies; variant picks which screen the arguments are for, and each branch casts
 * the untyped arguments to that screen's expected types.
 */
class ComposableRoute(
    @JvmField val onNavigate: Function1<*, *>,
    @JvmField val onDismiss: Function0<*>,
    @JvmField val variant: Int,
) : (Any?, Any?, Any?, Any?) -> Unit {
    override fun invoke(first: Any?, second: Any?, third: Any?, fourth: Any?) {
        when (variant) {
            0 -> {
                val entry = second as e6.k_2
                val composer = third as k0.p_2
                val bundle = entry.g()
                // A missing bundle or missing itemId falls back to the empty string rather than
                // failing the navigation.
                val itemId = bundle?.getString("itemId") ?: ""
                DetailScreens.itemDetailScreen(
                    itemId,
                    onNavigate,
                    onDismiss,
                    androidx.compose.foundation.layout.a.c,
                    composer,
                    3072,
                )
            }

            1 -> {
                val entry = second as e6.k_2
                val composer = third as k0.p_2
                val bundle = entry.g()
                val itemId = bundle?.getString("itemId") ?: ""
                DetailScreens.itemOverviewScreen(
                    itemId,
                    onNavigate,
                    onDismiss,
                    androidx.compose.foundation.layout.a.c,
                    composer,
                    3072,
                )
            }

            2 -> {
                val item = first as ResolvedItem
                val focusRequester = second as FocusRequester
                val composer = third as k0.p_2
                val changed = fourth as Int
                val onNavigate = this.onNavigate
                // The open callback captures both onNavigate and item, so a change to either gives
                // a fresh callback.
                val openChanged = composer.f(onNavigate) or composer.h(item)
                var openAction = composer.K()
                val empty = k0.l_2.a
                if (openChanged || openAction === empty) {
                    openAction = ItemCallback(onNavigate, item, 1)
                    composer.e0(openAction)
                }
                val itemChanged = composer.h(item)
                var infoAction = composer.K()
                if (itemChanged || infoAction === empty) {
                    infoAction = ItemAction(item, 3)
                    composer.e0(infoAction)
                }
                DetailScreens.itemActionPanel(
                    item,
                    ContentType.MOVIE,
                    openAction as () -> Unit,
                    infoAction as () -> Unit,
                    onDismiss,
                    focusRequester,
                    null,
                    androidx.compose.foundation.layout.a.c,
                    composer,
                    (changed and 0xe) or 0xc00030 or ((changed shl 12) and 0x70000),
                    64,
                )
            }

            else -> {
                val item = first as ResolvedItem
                val focusRequester = second as FocusRequester
                val composer = third as k0.p_2
                val changed = fourth as Int
                val itemChanged = composer.h(item)
                val onNavigate = this.onNavigate
                val selectionChanged = itemChanged or composer.f(onNavigate)
                var selectionHandler = composer.K()
                val empty = k0.l_2.a
                if (selectionChanged || selectionHandler === empty) {
                    selectionHandler = ItemSelectionCallback(item, 1, onNavigate)
                    composer.e0(selectionHandler)
                }
                val infoChanged = composer.h(item)
                var infoAction = composer.K()
                if (infoChanged || infoAction === empty) {
                    infoAction = ItemAction(item, 2)
                    composer.e0(infoAction)
                }
                DetailScreens.itemSelectionPanel(
                    item,
                    selectionHandler as p9.h,
                    infoAction as () -> Unit,
                    onDismiss,
                    focusRequester,
                    null,
                    androidx.compose.foundation.layout.a.c,
                    composer,
                    (changed and 0xe) or 0x180000 or ((changed shl 9) and 0xe000),
                    32,
                )
            }
        }
    }
}
