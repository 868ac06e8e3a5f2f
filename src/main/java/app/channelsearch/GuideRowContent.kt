/*
 * Renders one item of either a channel-category list or a settings list, chosen by fontWeight: the
 * category constructor sets it to 0 and the settings constructor sets it to 1. Most fields are
 * typed Any and cast back inside Content, so what a field holds depends on which constructor built
 * the instance. Content takes the item at index from enabled and builds a focus and key modifier.
 * It then draws a TV Surface whose click action and body come from helper classes. Mode 0 keeps
 * requesters in the shared map by category id; mode 1 remembers one per settings category and
 * publishes the requester of index 0 through isFirstFocused.
 */
package app.channelsearch

import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.focus.focusProperties
import androidx.compose.ui.focus.focusRequester
import androidx.compose.ui.focus.onFocusChanged
import androidx.compose.ui.input.key.onKeyEvent
import androidx.compose.ui.unit.dp
import androidx.tv.material3.Border
import androidx.tv.material3.ClickableSurfaceDefaults
import androidx.tv.material3.MaterialTheme
import androidx.tv.material3.Surface
import categories.CategoryItemContent
import categories.CategoryKeyHandler
import app.model.ChannelCategory
import app.model.SettingsCategory
import app.nav.FocusRequestState
import settings.SettingsClickAction
import settings.SettingsFocusHandler
import settings.SettingsItemContent
import app.theme.AppColors
import app.theme.AppShapes
import app.state.ValueHolder
import ui.ListKeyHandler
import ui.StateSetter
import app.catalog.CatalogViewModel as GuideViewModel

/**
 * Content for each item in the category guide rows.
 * Mode 0: channel categories, each with a focus requester kept in the shared map.
 * Mode 1: settings categories; the first item's focus requester is published.
 */
@Suppress("UNCHECKED_CAST")
class GuideRowContent private constructor(
    val fontWeight: Int,
    val enabled: List<*>,
    val isCompactLayout: List<*>,
    val textStyle: Any,
    val isFirstFocused: MutableState<Any?>,
    val onRemove: Any,
    val menuExpanded: MutableState<Any?>,
    val scrollState: Any,
    val allItems: Any,
    val isFocused: Any,
    val onTogglePlayback: MutableMap<String, FocusRequester>
) {

    /**
     * Settings constructor: fixes fontWeight at 1, so Content takes the else branch. textStyle
     * holds the selected index, onRemove a second MutableIntState, and scrollState, allItems and
     * isFocused MutableStates, matching the casts made there.
     */
    constructor(
        enabled: List<*>,
        isCompactLayout: List<*>,
        textStyle: MutableIntState,
        isFirstFocused: MutableState<Any?>,
        onRemove: MutableIntState,
        menuExpanded: MutableState<Any?>,
        scrollState: MutableState<Any?>,
        allItems: MutableState<Any?>,
        isFocused: MutableState<Any?>,
        onTogglePlayback: MutableMap<String, FocusRequester>
    ) : this(1, enabled, isCompactLayout, textStyle, isFirstFocused, onRemove, menuExpanded, scrollState, allItems, isFocused, onTogglePlayback)

    /**
     * Category constructor: reorders its arguments into the primary order and fixes fontWeight at
     * 0. textStyle is the back callback and isFocused the view model.
     */
    constructor(
        enabled: List<*>,
        onTogglePlayback: MutableMap<String, FocusRequester>,
        isFirstFocused: MutableState<Any?>,
        isCompactLayout: List<*>,
        textStyle: () -> Unit,
        onRemove: FocusRequestState,
        isFocused: GuideViewModel,
        scrollState: FocusRequestState,
        allItems: FocusRequestState,
        menuExpanded: MutableState<Any?>
    ) : this(0, enabled, isCompactLayout, textStyle, isFirstFocused, onRemove, menuExpanded, scrollState, allItems, isFocused, onTogglePlayback)

    @Composable
    fun LazyItemScope.Content(index: Int) {
        // Any value other than 0 goes to the settings branch; the two public constructors only
        // produce 0 and 1.
        when (fontWeight) {
            0 -> {
                val onBack = textStyle as () -> Unit
                val channel = enabled[index] as ChannelCategory
                // onRemove is cast to ValueHolder here and to FocusRequestState in the click
                // action, so the object passed in must be both; the row counts as selected when
                // its selectedIndex equals this index.
                val isSelected = (onRemove as ValueHolder).selectedIndex.intValue == index
                // Kept in the shared map by category id, so the requester outlives this item
                // leaving composition and can be looked up by id elsewhere.
                val focusRequester = onTogglePlayback.getOrPut(channel.id) { FocusRequester() }
                val modifier = Modifier.fillMaxWidth()
                    .focusRequester(focusRequester)
                    .onFocusChanged(remember(isFirstFocused) { StateSetter(isFirstFocused, 2) })
                    .onKeyEvent(remember(isCompactLayout, index, onBack) { CategoryKeyHandler(index, isCompactLayout, onBack, 1) })
                    .focusProperties(CategoryFocusProperties)
                val shape = AppShapes.category
                // A selected row uses the accent at 0.88 alpha and others the card background at
                // 0.42. The focused colour is the same, so focus shows only through the border and
                // the 1.02 scale.
                val containerColor = if (isSelected) AppColors.accent.copy(alpha = 0.88f) else AppColors.cardBackground.copy(alpha = 0.42f)
                Surface(
                    modifier = modifier,
                    shape = ClickableSurfaceDefaults.shape(shape),
                    border = ClickableSurfaceDefaults.border(focusedBorder = Border(border = BorderStroke(2.dp, AppColors.focusBorder), shape = shape)),
                    scale = ClickableSurfaceDefaults.scale(focusedScale = 1.02f),
                    colors = ClickableSurfaceDefaults.colors(containerColor = containerColor, focusedContainerColor = containerColor),
                    onClick = CategoryClickAction(
                        index,
                        channel,
                        isFocused as GuideViewModel,
                        scrollState as FocusRequestState,
                        onRemove as FocusRequestState,
                        allItems as FocusRequestState,
                        menuExpanded,
                        0
                    )
                ) {
                    with(CategoryItemContent(channel, isSelected, 1)) { Content() }
                }
            }
            else -> {
                val focusedItem = isFocused as MutableState<Any?>
                val selectedIndex = textStyle as MutableIntState
                val cat = enabled[index] as SettingsCategory
                val isSelected = selectedIndex.intValue == index
                // Keyed by cat.id, so a new requester is made when a different category comes to
                // sit at this index.
                val focusRequester = remember(cat.id) { FocusRequester() }
                if (index == 0) {
                    // Written during every composition of item 0, so isFirstFocused always holds
                    // the current first settings item's requester.
                    isFirstFocused.value = focusRequester
                }
                val scope = this
                val modifier = Modifier.fillMaxWidth()
                    .focusRequester(focusRequester)
                    .focusProperties(remember(index, focusRequester) {
                        // Remembered by index and requester; it captures the state objects present
                        // when it is first built.
                        SettingsFocusHandler(index, focusRequester, selectedIndex, onRemove as MutableIntState, menuExpanded, scrollState as MutableState<Any?>)
                    })
                    .onKeyEvent(remember(isCompactLayout, index, scope) {
                        ListKeyHandler(index, isCompactLayout, selectedIndex, allItems as MutableState<Any?>, scope, focusedItem)
                    })
                val shape = AppShapes.item
                // Unfocused, only the selected row gets the primary colour; focused, every row
                // uses primary.
                val containerColor = if (isSelected) MaterialTheme.colorScheme.primary else AppColors.cardBackground
                Surface(
                    modifier = modifier,
                    shape = ClickableSurfaceDefaults.shape(shape),
                    border = ClickableSurfaceDefaults.border(focusedBorder = Border(border = BorderStroke(2.dp, AppColors.focusBorder), shape = shape)),
                    scale = ClickableSurfaceDefaults.scale(focusedScale = 1.0f),
                    colors = ClickableSurfaceDefaults.colors(containerColor = containerColor, focusedContainerColor = MaterialTheme.colorScheme.primary),
                    onClick = remember(index) { SettingsClickAction(index, focusedItem, selectedIndex) }
                ) {
                    // In this mode the shared requester map is handed to the settings item body.
                    with(SettingsItemContent(onTogglePlayback, cat, isSelected)) { Content() }
                }
            }
        }
    }
}
