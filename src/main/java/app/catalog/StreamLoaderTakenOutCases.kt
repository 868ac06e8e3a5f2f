/*
 * Reconciles selection and focus state with the lists currently shown. syncFavorites trims
 * favorites and selections to the visible channels, and syncCategories and syncCatalog keep a
 * focused index and a requested index within the category list. clearChannelSelection ends live
 * playback once another content type is shown with nothing selected. Each method changes the state
 * objects it is given in place and returns nothing, so callers run them after the lists change.
 * Both category syncs share one rule: an empty list resets focus and the requested index to 0 and
 * sets the selection index to -1.
 */
package app.catalog

import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import app.model.Category
import app.model.Channel
import app.model.ChannelCategory
import app.model.ContentItem
import app.nav.FocusRequestState
import app.nav.HeaderState
import app.home.ContentType
import app.nav.ChannelSelectionState
import app.nav.PlaybackFlags

// StreamLoader's selection syncs, taken out and not compiled: they read and set FocusRequestState
// members (selectedId, focusedIndex, requestedIndex and their setters) and a ChannelSelectionState
// and PlaybackFlags that the first commit defines nowhere; the built live TV and catalog screens
// keep their own selection and focus.
private class StreamLoaderTakenOutCases {

    /**
     * Runs its checks in order: the favorites map first, then the selected id, then the last
     * applied playlist id, each compared against the same visibleIds set.
     */
    fun syncFavorites(
        favoriteChannels: MutableMap<String, *>,
        visibleOrder: State<List<Channel>>,
        selectionState: FocusRequestState,
        lastAppliedPlaylistId: MutableState<String?>,
        requiresFavoritesInitialSync: MutableState<Boolean>
    ) {
        // Built as a set, so each membership test below is a hash lookup rather than a scan of the
        // channel list.
        val visibleIds = visibleOrder.value.map { it.id }.toSet()
        // Favorites for channels no longer visible are dropped from the map in place.
        favoriteChannels.keys.retainAll(visibleIds)
        // Drop selections that point at channels no longer listed
        if (selectionState.selectedId != null && selectionState.selectedId !in visibleIds) {
            selectionState.setSelectedId(null)
        }
        if (lastAppliedPlaylistId.value != null && lastAppliedPlaylistId.value !in visibleIds) {
            lastAppliedPlaylistId.value = null
            // Clearing the last applied playlist also cancels the pending favorites sync that
            // would have re-applied it.
            requiresFavoritesInitialSync.value = false
        }
    }

    /**
     * visibleOrder is keyed by category id; keys of categories no longer in the list are removed
     * before the indices are checked.
     */
    fun syncCategories(
        visibleOrder: MutableMap<String, *>,
        categories: List<ChannelCategory>,
        categoryState: FocusRequestState,
        orderState: FocusRequestState,
        selectedIndex: MutableIntState
    ) {
        visibleOrder.keys.retainAll(categories.map { it.id }.toSet())
        if (categories.isEmpty()) {
            categoryState.setFocusedIndex(0)
            orderState.setRequestedIndex(0)
            // With no categories, -1 marks that nothing is selected while the focus indices reset
            // to 0.
            selectedIndex.intValue = -1
            return
        }
        // Example: with three categories, focusedIndex 2 and requestedIndex 5, the requested index
        // becomes 2; with focusedIndex 3 instead, both reset to 0.
        if (categoryState.focusedIndex >= 0 && categoryState.focusedIndex < categories.size) {
            // A valid focused index is kept; the requested index is only repaired when it falls
            // outside 0 until size.
            if (orderState.requestedIndex < 0 || orderState.requestedIndex >= categories.size) {
                orderState.setRequestedIndex(categoryState.focusedIndex)
            }
        } else {
            categoryState.setFocusedIndex(0)
            orderState.setRequestedIndex(0)
        }
    }

    fun syncCatalog(
        visibleOrder: MutableMap<String, *>,
        categories: List<Category>,
        catalogStack: HeaderState,
        catalogState: HeaderState,
        selectedIndex: MutableIntState
    ) {
        // Keyed by Category id here, the catalog's counterpart of the channel category keys
        // trimmed in syncCategories.
        visibleOrder.keys.retainAll(categories.map { it.id }.toSet())
        if (categories.isEmpty()) {
            catalogStack.setFocusedIndex(0)
            catalogState.setRequestedIndex(0)
            selectedIndex.intValue = -1
            return
        }
        // Same rule as the channel categories: an out-of-range focus resets both indices to 0.
        if (catalogStack.focusedIndex >= 0 && catalogStack.focusedIndex < categories.size) {
            if (catalogState.requestedIndex < 0 || catalogState.requestedIndex >= categories.size) {
                catalogState.setRequestedIndex(catalogStack.focusedIndex)
            }
        } else {
            catalogStack.setFocusedIndex(0)
            catalogState.setRequestedIndex(0)
        }
    }

    // Clears the channel selection once a non-live content type is shown without a selected item
    fun clearChannelSelection(
        contentType: ContentType?,
        selectedItem: ContentItem?,
        channelState: ChannelSelectionState,
        previewState: ChannelSelectionState,
        showPlayer: MutableState<Boolean>
    ) {
        // Nothing is cleared while no channel is selected, so repeated calls do nothing until a
        // channel is selected again.
        if (channelState.selectedChannelId.value != null) {
            // Live channels keep their selection; other types clear it only when no item is
            // selected, also stopping playback.
            if (contentType != null && contentType != ContentType.LIVE_CHANNEL && selectedItem == null) {
                channelState.selectedChannelId.value = null
                previewState.selectedChannel.value = null
                showPlayer.value = false
                // The playback flag is cleared together with hiding the player, so both agree that
                // nothing is playing.
                PlaybackFlags.setActive(false)
            }
        }
    }

}
