/*
 * Keeps the home screen's state in a process-wide singleton, so it outlives the screen's
 * composable. The snapshot states recompose their readers when changed. focusedItemKey and
 * focusHandlers are plain fields, and changing them triggers no recomposition.
 */
package app.state

import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.mutableStateOf
import app.focus.FocusRestoreHandler
import app.model.MediaItem

/**
 * What the home screen keeps across its own disposal (leaving the route and coming back): the
 * focused item's key (row title :: item id), the Continue Watching items as last shown, the list's
 * scroll position, a counter that asks for a jump back to it, and the focus handlers the shown
 * home screens register under their own tokens.
 */
object LiveTvScreenState {
    @JvmStatic
    var focusedItemKey: String? = null

    @JvmField
    val continueWatchingSnapshot = mutableStateOf(emptyList<MediaItem>())

    @JvmField
    val scrollIndex = mutableIntStateOf(0)

    @JvmField
    val scrollOffset = mutableIntStateOf(0)

    /**
     * Only a change in the value matters as a request, not the number itself.
     */
    @JvmField
    val scrollRestoreRequest = mutableIntStateOf(0)

    /**
     * Insertion-ordered and keyed by each screen's token, so a screen registering again replaces
     * its own entry.
     */
    @JvmField
    val focusHandlers = LinkedHashMap<Any, FocusRestoreHandler>()
}
