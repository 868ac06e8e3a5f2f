/*
 * Keeps focus and navigation state in Compose snapshot state, so reads inside composition
 * recompose when values change. It holds the focused and global indices, the current route, a
 * pending route, and counters for back, clear, select and tab events.
 */
package app.nav

import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.mutableStateOf

/**
 * FocusRequestState (STATE ONLY – NO refs)
 */
abstract class FocusRequestState {

    /* CURRENT INDEX */
    private val _focusedIndex =
        mutableIntStateOf(-1)

    /* GLOBAL INDEX */
     val _globalIndex =
        mutableIntStateOf(-1)

    /* ROUTE */
    private val _route =
        mutableStateOf("")

    /* PENDING ROUTE */
    private val pendingRoute =
        mutableStateOf<String?>(null)

    /* EVENT COUNTERS */
    private val _backEvent =
        mutableIntStateOf(0)

    private val _clearEvent =
        mutableIntStateOf(0)

    /* LAST SELECTION EVENT */
    private val _selectEvent =
        mutableIntStateOf(0)

    private val _tabEvent =
        mutableIntStateOf(0)


    fun getPendingRoute(): String? =
        pendingRoute.value

    /**
     * Returns an empty string until a route is set, and again after reset.
     */
    fun getRoute(): String =
        _route.value


    /**
     * reset().
     * The reset() function clears focus, route, counters, and event states.
     */
    open fun reset() {
        // Restores each field to its start value: -1 for both indices, an empty route, a null
        // pending route and zero counters. FocusRegistry calls this before clearing its own state.
        setFocusedIndex(-1)
        _globalIndex.value = -1
        setRoute("")
        pendingRoute.value = null
        _backEvent.value = 0
        _clearEvent.value = 0
        _selectEvent.value = 0
        setTabEvent(0)
    }


    /* SETTERS */

    fun setGlobalIndex(index: Int) {
        _globalIndex.value = index
    }

    /**
     * Passing null clears the value that getPendingRoute returns.
     */
    fun setPendingRoute(route: String?) {
        pendingRoute.value = route
    }

    fun setSelectEvent(value: Int) {
        _selectEvent.value = value
    }

    fun setTabEvent(value: Int) {
        _tabEvent.value = value
    }

    fun setRoute(route: String) {
        _route.value = route
    }

    fun setFocusedIndex(index: Int) {
        _focusedIndex.value = index
    }
}
