/*
 * Records a newly focused item across the shared home state: the selected row requester, the
 * tracked focus key, the header's active row, and the list's scroll index and offset stored under
 * the row title. It also passes the Continue Watching items to a separate header state while that
 * row is not marked as shown, and clears that mark when any other row takes focus.
 */
package app.home

import androidx.compose.foundation.lazy.LazyListState
import androidx.compose.runtime.MutableState
import androidx.compose.ui.focus.FocusRequester
import app.model.ContentItem
import app.nav.SimpleHeaderState

class RowSelectionUpdater(
    private val section: HomeRowSlot,
    private val rowStates: MutableMap<String, FocusRequester>,
    private val scrollState: LazyListState,
    private val selectedRowState: MutableState<FocusRequester?>,
    private val focusTracker: SimpleHeaderState,
    private val headerState: SimpleHeaderState,
    private val continueWatchingShown: MutableState<Boolean>,
    private val continueWatchingSink: SimpleHeaderState,
) : (Int, ContentItem) -> Unit {
    override fun invoke(position: Int, item: ContentItem) {
        val sectionTitle = section.title
        val key = sectionTitle.joinKey(item.id)
        val rowState = rowStates[key]
        // If rowStates has no entry for the key, the selection becomes null.
        selectedRowState.value = rowState
        focusTracker.trackFocus(key)
        headerState.activeFocus.value = sectionTitle
        SimpleHeaderState.instance.entriesByToken[sectionTitle] = scrollState.firstVisibleItemIndex
        SimpleHeaderState.instance.entriesByKey[sectionTitle] = scrollState.firstVisibleItemScrollOffset
        if (sectionTitle == "Continue Watching") {
            if (!continueWatchingShown.value) {
                continueWatchingSink.setItems(section.items)
            }
        } else {
            continueWatchingShown.value = false
        }
    }
}
