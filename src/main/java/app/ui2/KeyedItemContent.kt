/*
 * Renders one category row of a lazy list as a TV clickable surface, called once per index with
 * the list's item scope. Each call looks up the category at that index and marks it selected when
 * its id equals selectedKey. It chains a focus requester, a focus-change handler and a key handler
 * into one modifier. The surface uses the same shape in every state, a border and slight scale
 * when focused, and a container color chosen by selection alone.
 */
package app.ui2

import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.focus.focusRequester
import androidx.compose.ui.focus.onFocusChanged
import androidx.compose.ui.input.key.onKeyEvent
import androidx.compose.ui.unit.dp
import androidx.tv.material3.Border
import androidx.tv.material3.ClickableSurfaceDefaults
import androidx.tv.material3.Surface
import app.click.CategoryClickAction
import app.core.ActionHandler
import app.focus.FocusChangedHandler
import app.model.ChannelCategory
import app.theme.AppShapes
import app.compose.lambda.ColorPalette

/**
 * Holds the list data and callbacks shared by every row; keys is handed, together with the row
 * index, to the key handler.
 */
class KeyedItemContent(
    val items: List<ChannelCategory>,
    val selectedKey: String?,
    val onRequestFocus: (FocusRequester) -> Unit,
    val onFocusChanged: (Boolean) -> Unit,
    val keys: List<Any?>,
    val onClick: () -> Unit,
    val scope: ActionHandler
) {
    @Composable
    operator fun invoke(itemScope: LazyItemScope, index: Int) {
        // Indexing throws when index is outside items, so callers must pass an index below
        // items.size.
        val item = items[index]
        // Because this is Kotlin equality, a null selectedKey matches only an item whose id is
        // also null.
        val isSelected = item.id == selectedKey
        // Keyed on the id, so the requester survives recomposition but is replaced when this index
        // starts showing a different category.
        val categoryFocusRequester = remember(item.id) { FocusRequester() }
        // The first item hands its requester out so focus can be moved onto it.
        if (index == 0) onRequestFocus(categoryFocusRequester)
        val requestFocusModifier =
            Modifier.fillMaxWidth(1f).focusRequester(categoryFocusRequester)
        // The handler is rebuilt only when the callback or requester changes, so a stable instance
        // is passed to onFocusChanged.
        val onFocusChangedHandler = remember(
            onFocusChanged, categoryFocusRequester
        ) {
            FocusChangedHandler(onFocusChanged, 1, categoryFocusRequester)
        }
        val focusChangedModifier =
            requestFocusModifier.onFocusChanged(onFocusChangedHandler)
        val onKeyEventHandler =
            remember(index, keys, onClick) { DpadKeyHandler(index, keys, onClick, 0) }
        // Each modifier builds on the previous one, so the row fills the width, can be focused by
        // request, reports focus changes and receives key events.
        val keyModifier = focusChangedModifier.onKeyEvent(onKeyEventHandler)
        val itemShape = AppShapes.Item
        val shapes = ClickableSurfaceDefaults.shape(
            shape = itemShape,
            focusedShape = itemShape,
            pressedShape = itemShape,
            disabledShape = itemShape,
            focusedDisabledShape = itemShape
        )
        val border = ClickableSurfaceDefaults.border(
            focusedBorder = Border(
                border = BorderStroke(2.dp, ColorPalette.FocusBorder),
                shape = itemShape
            )
        )
        val scale = ClickableSurfaceDefaults.scale(focusedScale = 1.02f)
        // Both colors come from the same selection test, so focus never changes the fill; focus
        // shows only through the border and the 1.02 scale.
        val colors = ClickableSurfaceDefaults.colors(
            containerColor = if (isSelected) {
                ColorPalette.SelectedCategory.copy(alpha = 0.88f)
            } else {
                ColorPalette.CategoryBackground.copy(alpha = 0.42f)
            },
            focusedContainerColor = if (isSelected) {
                ColorPalette.SelectedCategory.copy(alpha = 0.88f)
            } else {
                ColorPalette.CategoryBackground.copy(alpha = 0.42f)
            }
        )
        Surface(
            onClick = remember(scope, item) {
                CategoryClickAction(scope, 1, item)
            },
            modifier = keyModifier,
            shape = shapes,
            colors = colors,
            scale = scale,
            border = border
        ) {
            KeyedItemContentBody(item, isSelected)
        }
    }
}
