package app.channelsearch

import androidx.compose.runtime.MutableState
import androidx.compose.ui.focus.FocusProperties
import app.catalog.CatalogViewModel
import app.model.ChannelCategory
import app.nav.FocusRequestState
import app.state.ValueHolder

/**
 * A click on a channel category: it becomes the selected row and the open category, the search
 * text is cleared (the channels shown are the category's again), and the channel list is asked
 * for focus ([focusChannels] set to true).
 */
class CategoryClickAction(
    private val index: Int,
    private val category: ChannelCategory,
    private val viewModel: CatalogViewModel,
    private val focusHandler: FocusRequestState,
    private val selectHandler: FocusRequestState,
    private val queryHolder: FocusRequestState,
    private val focusChannels: MutableState<Any?>,
    private val kind: Int,
) : () -> Unit {
    override fun invoke() {
        (selectHandler as ValueHolder).selectedIndex.intValue = index
        focusHandler.setFocusedIndex(index)
        viewModel.selectCategory(category)
        (queryHolder as ValueHolder).setText("")
        focusChannels.value = true
    }
}

/** Category rows always take focus, also while the list scrolls them in. */
object CategoryFocusProperties : (FocusProperties) -> Unit {
    override fun invoke(properties: FocusProperties) {
        properties.canFocus = true
    }
}
