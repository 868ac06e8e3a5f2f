/*
 * Adds a selected-row index and a search query to FocusRequestState, both held as snapshot state
 * so readers recompose on change. reset runs the parent's reset first, then sets the index back to
 * -1 and the query back to empty.
 */
package app.state

import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.setValue
import app.nav.FocusRequestState

/**
 * A screen-state holder that the live TV lists share: the index of the selected row and the text
 * typed into the search field.
 */
class ValueHolder : FocusRequestState() {
    /** Index of the selected row; -1 while none is. */
    val selectedIndex = mutableIntStateOf(-1)

    private var query by mutableStateOf("")

    fun text(): String = query

    fun setText(text: String) {
        query = text
    }

    override fun reset() {
        super.reset()
        selectedIndex.intValue = -1
        query = ""
    }
}
