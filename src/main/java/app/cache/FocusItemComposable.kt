/*
 * Renders one category card, invoked with an item scope, an index, a composer and change flags. It
 * gets or creates the category's FocusRequester, chains focus and key modifiers, picks card colors
 * from whether requestState.requestedIndex matches this index, and passes everything with a
 * CatalogDatabaseHandle and CategoryCardContent to p2.j_2.d.
 */
package app.cache

import androidx.compose.runtime.Composer
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.cache
import androidx.compose.ui.Modifier
import androidx.compose.ui.focus.FocusRequester
import app.catalog.CatalogDatabaseHandle
import app.catalog4.ParentalControlsState
import app.compose.lambda.ColorPalette
import app.compose.lambda.Colors
import app.ui2.KeyEventHandler
import app.model.Category
import app.nav.HeaderState
import app.ui.player.FocusMoveAction

class FocusItemComposable(
    private val items: List<Category>,
    private val stateMap: MutableMap<String, FocusRequester>,
    private val keys: List<Any?>,
    private val onLeft: () -> Any?,
    private val onRight: () -> Any?,
    private val requestState: HeaderState,
    private val firstRequester: MutableState<FocusRequester?>,
    private val headerState: HeaderState,
    private val focusState: MutableState<Int>,
    private val focusManager: MutableState<Any?>,
    private val parentalControls: ParentalControlsState,
    private val titleHeader: HeaderState,
    private val subtitleHeader: HeaderState,
    private val pendingState: MutableState<String?>,
) : Function4<Any?, Any?, Any?, Any?, Any> {
    override operator fun invoke(itemScope: Any?, itemIndex: Any?, composerArg: Any?, changed: Any?): Any {
        // itemIndex must be a Number and a valid position in items, or the cast or items[index]
        // throws.
        val index = (itemIndex as Number).toInt()
        val composer = composerArg as Composer
        val category = items[index]
        // The highlight follows the requested index in requestState, not the card's actual focus
        // state.
        val focused = requestState.requestedIndex.intValue == index

        // getOrPut keeps one requester per category id across recompositions; duplicate ids would
        // share it.
        val cardFocusRequester = stateMap.getOrPut(category.id) { FocusRequester() }
        // Publishes the first card's requester so other code can move focus to the list's start.
        if (index == 0) {
            firstRequester.value = cardFocusRequester
        }

        val modifier = androidx.compose.ui.focus.a.b(
            androidx.compose.foundation.layout.a.h(Modifier, 1.0f),
            cardFocusRequester,
        )
        // The handler is rebuilt only when index, the keys instance or either callback changes;
        // otherwise the cached one is reused.
        val keyHandler = composer.cache(
            composer.changed(index) or composer.changedInstance(keys) or composer.changed(onLeft) or composer.changed(onRight),
        ) {
            KeyEventHandler(index, keys, onLeft, onRight)
        }
        val navigateModifier = androidx.compose.ui.input.key.a.c(modifier, keyHandler)
        val focusAction = FocusMoveAction(cardFocusRequester, headerState, focusState, focusManager)
        val focusModifier = androidx.compose.ui.focus.a.c(navigateModifier, focusAction)

        val shape = x6.r_2(Colors.cardShape, Colors.cardShape, Colors.cardShape, Colors.cardShape, Colors.cardShape)
        val border = x6.o_2.a(x6.c_2(p2.j_2.a(2, ColorPalette.borderColor), Colors.cardShape), composer, 29)
        val scale = x6.o_2.c(29, 1.02f)
        // The focused card is drawn more opaque than the others.
        val colors = x6.o_2.b(
            if (focused) d1.w_2.c(0.88f, ColorPalette.focusedColor) else d1.w_2.c(0.42f, ColorPalette.unfocusedColor),
            if (focused) d1.w_2.c(0.88f, ColorPalette.focusedColor) else d1.w_2.c(0.42f, ColorPalette.unfocusedColor),
            composer,
            0,
            250,
        )

        p2.j_2.d(
            CatalogDatabaseHandle(index, category, parentalControls, titleHeader, requestState, subtitleHeader, pendingState, 1),
            focusModifier,
            false,
            0f,
            shape,
            colors,
            scale,
            border,
            null,
            s0.b_2.c(1076645622, CategoryCardContent(1, category, focused), composer),
            composer,
            0,
            48,
            1564,
        )
        // Returns Unit to satisfy the Any return type of the Function4 signature.
        return Unit
    }
}
