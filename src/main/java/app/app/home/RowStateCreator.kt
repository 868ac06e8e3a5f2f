/*
 * Supplies each item's focus requester from the shared map, creating and storing one the first
 * time a title and id key is seen so that later calls reuse it. The first item of the section at
 * index 0 also becomes the selected requester.
 */
package app.home

import androidx.compose.runtime.MutableState
import androidx.compose.ui.focus.FocusRequester
import app.model.ContentItem

class RowStateCreator(
    private val section: HomeRowSlot,
    private val rowStates: MutableMap<String, FocusRequester>,
    private val index: Int,
    private val selectedRowState: MutableState<FocusRequester?>,
) : (Int, ContentItem) -> FocusRequester {
    override fun invoke(position: Int, item: ContentItem): FocusRequester {
        val key = rowItemKey(section.title, item.id)
        val rowState = rowStates.getOrPut(key) { FocusRequester() }
        if (index == 0 && position == 0) {
            selectedRowState.value = rowState
        }
        return rowState
    }
}
