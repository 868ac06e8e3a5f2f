/*
 * Keeps the search screen's focus memory in snapshot state, so restoring focus can read what was
 * last selected and whether the query field held focus.
 */
package app.nav

import androidx.compose.runtime.mutableStateOf
import androidx.compose.ui.focus.FocusRequester

/**
 * Focus memory of the search screen: the selection and detail selection shown, the key last saved
 * (a result's search key, or a query to restore), whether the header (the query field) holds focus,
 * and the result cards' focus requesters by search key.
 */
class SearchScreenFocusState {
    val selection = mutableStateOf<Any?>(null)
    val detailSelection = mutableStateOf<Any?>(null)
    val headerFocused = mutableStateOf(false)
    /**
     * A plain map, not snapshot state. Adding or replacing a requester triggers no recomposition.
     */
    val requesters = mutableMapOf<String, FocusRequester>()
    /**
     * Private. It is written only through saveKey and read through savedKey, and each save
     * replaces the last.
     */
    private val key = mutableStateOf<String?>(null)

    fun savedKey(): String? = key.value

    fun saveKey(value: String) {
        key.value = value
    }

    fun setHeaderFocused(focused: Boolean) {
        headerFocused.value = focused
    }
}
